package masking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.util.Preconditions;

import app.fendarex.state.Dispatcher;
import app.util.MaskUtils;

import java.nio.MappedByteBuffer;

/**
 * R8 merged the masking helpers of the service API's toString() methods with the emoji font
 * loader's callback (onLoaded / onFailed) and three small androidx helpers (argument check,
 * font file mapping, drawable lookup) into this class. The callback is the only instance side;
 * the emoji loader subclasses it.
 */
public abstract class DataMasker {

    /** Called with the emoji metadata once the font has been loaded. */
    public abstract void onLoaded(Dispatcher metadata);

    /** Called when loading the emoji font failed. */
    public abstract void onFailed(Throwable throwable);

    public void onFailure(Throwable throwable) {
        onFailed(throwable);
    }

    /** Names and ids: the app's leading-characters mask ("abcdef" gives "ab*cd"). */
    public static String maskString(String value) {
        return MaskUtils.maskLeadingChars(value);
    }

    public static String maskUri(Uri uri) {
        return MaskUtils.maskUri(uri);
    }

    /**
     * Keeps the first and the last part of an address and stars the ones between:
     * "192.168.49.1" gives "192.*.*.1", "fe80::1:2" gives "fe80:*:*:2".
     */
    public static String maskIpAddress(String address) {
        if (address == null || address.length() == 0) {
            return address;
        }
        String separator = address.indexOf('.') >= 0 ? "." : ":";
        String[] parts = address.split(separator.equals(".") ? "\\." : ":", -1);
        if (parts.length < 3) {
            return maskSensitive(address);
        }
        StringBuilder sb = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length - 1; i++) {
            sb.append(separator).append('*');
        }
        return sb.append(separator).append(parts[parts.length - 1]).toString();
    }

    /** Keys and MAC addresses: every character but the last two becomes '*'. */
    public static String maskSensitive(String value) {
        if (value == null) {
            return null;
        }
        int keep = Math.min(2, value.length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length() - keep; i++) {
            sb.append('*');
        }
        return sb.append(value, value.length() - keep, value.length()).toString();
    }

    public static <T> T checkNotNull(T reference, String message) {
        return Preconditions.checkNotNull(reference, message);
    }

    /** Maps the font file behind uri into memory; null when it cannot be opened. */
    public static MappedByteBuffer map(Context context, Uri uri) {
        return (MappedByteBuffer) TypefaceCompatUtil.mmap(context, null, uri);
    }

    public static Drawable getDrawable(Context context, int resourceId) {
        return ContextCompat.getDrawable(context, resourceId);
    }
}
