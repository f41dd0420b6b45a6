/*
 * A java.util.function.Function that turns a Uri into its masked form through MaskUtils.maskUri.
 * An argument that is not a Uri makes the cast throw ClassCastException.
 */
package app.transfer5;

import android.net.Uri;

import com.samsung.android.aware.service.fileshare.sender.SenderService;

import java.util.function.Function;

import app.util.AppLogger;
import app.util.MaskUtils;

public final class UriToStringFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        AppLogger appLogger = SenderService.log;
        return MaskUtils.maskUri((Uri) obj);
    }
}
