/*
 * Crops a bitmap around its centre to at most 500 by 500 pixels; ImageLoader applies it as the
 * last step of loading.
 */
package image;

import android.graphics.Bitmap;

import app.solsalix.StringHelpers;
import logging.LoggerFactory;
import app.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

public final class CenterCropTransformation {
    public static final AppLogger logger = LoggerFactory.getLogger("CenterCropTransformation", "FTCP");

    public final Bitmap transform(Bitmap input) {
        // Returns the same instance when both sides already fit, which ImageLoader relies on to
        // skip recycling.
        if (input.getWidth() <= 500 && input.getHeight() <= 500) {
            return input;
        }
        int outputWidth = Math.min(input.getWidth(), 500);
        int outputHeight = Math.min(input.getHeight(), 500);
        // A 667 x 500 input gives a 500 x 500 output at x = 83, y = 0. A 400 x 800 input gives 400
        // x 500 at x = 0, y = 150.
        int x = (input.getWidth() - outputWidth) / 2;
        int y = (input.getHeight() - outputHeight) / 2;

        String message = StringHelpers.buildString("input bitmap size = [", input.getWidth(), " x ", input.getHeight(),
                "], target bitmap size = [500 x 500], output bitmap size = [")
                .append(outputWidth).append(" x ").append(outputHeight)
                .append("], x = ").append(x).append(", y = ").append(y).toString();
        logger.logDebug("transform", message);

        Bitmap cropped = Bitmap.createBitmap(input, x, y, outputWidth, outputHeight);
        Intrinsics.checkNotNullExpressionValue(cropped, "createBitmap(...)");
        return cropped;
    }
}
