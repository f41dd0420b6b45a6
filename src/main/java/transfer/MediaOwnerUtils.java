package transfer;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.util.AppLogger;
import app.util.MaskUtils;
import logging.LoggerFactory;

/**
 * Hands a received media file over to the companion app: its media store row gets the companion
 * app as owner package, so the app can manage the files it received.
 */
public abstract class MediaOwnerUtils {
    public static final AppLogger logger = LoggerFactory.getLogger("MediaOwnerUtils", "FSA");
    public static final String OWNER_PACKAGE = "com.samsung.android.app.sharelive";

    public static void setOwnerPackageName(Context context, Uri uri) {
        if (uri == null) {
            logger.logWarning("setOwnerPackageName", "uri is null, skip");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("owner_package_name", OWNER_PACKAGE);
        try {
            int updated = context.getContentResolver().update(uri, values, null, null);
            logger.logDebug("setOwnerPackageName", "owner set for " + MaskUtils.maskUri(uri) + ": " + updated);
        } catch (Exception e) {
            // A provider that refuses the change leaves the file with this app as owner.
            logger.logErrorWithThrowable("setOwnerPackageName", "could not set owner for " + MaskUtils.maskUri(uri), e);
        }
    }
}
