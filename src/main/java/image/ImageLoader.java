/*
 * Decodes an image from a file descriptor into an upright bitmap about 500 pixels on its shorter
 * side, then crops it. It reads the EXIF orientation and decodes once for bounds only. It then
 * picks a power-of-two sample size plus a density-based scale, decodes for real, rotates, and
 * hands the result to the given CenterCropTransformation. The descriptor is rewound before each
 * decode, since the previous read moved its position.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.system.Os;
import android.system.OsConstants;

import app.exif.ExifAttribute;
import app.exif.ExifReader;
import app.solsalix.StringHelpers;
import logging.LoggerFactory;
import app.util.AppLogger;

import java.io.FileDescriptor;

import kotlin.jvm.internal.Intrinsics;

public abstract class ImageLoader {
    public static final AppLogger logger = LoggerFactory.getLogger("ImageLoader", "FTCP");

    public static Bitmap decodeBitmap(FileDescriptor fileDescriptor,
                                      CenterCropTransformation dimensionTransformation) {
        try {
            ExifReader exifReader = new ExifReader(fileDescriptor);
            ExifAttribute exifAttribute = exifReader.getAttribute("Orientation");
            int exifOrientation = 0;
            if (exifAttribute != null) {
                try {
                    exifOrientation = exifAttribute.getIntValue(exifReader.byteOrder);
                } catch (NumberFormatException e) {
                    // an unreadable orientation is treated as normal
                    exifOrientation = 0;
                }
            }

            int orientation;
            // EXIF values 3 to 8 map in pairs to a rotation angle. Any other value, including 0
            // when the tag is missing, means no rotation.
            switch (exifOrientation) {
                case 3:
                case 4:
                    orientation = 180;
                    break;
                case 5:
                case 6:
                    orientation = 90;
                    break;
                case 7:
                case 8:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }

            int seekSet = OsConstants.SEEK_SET;
            Os.lseek(fileDescriptor, 0, seekSet);

            BitmapFactory.Options loadingOptions = new BitmapFactory.Options();
            loadingOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            loadingOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(), loadingOptions);

            Os.lseek(fileDescriptor, 0, seekSet);

            boolean isOrientationSwapped = orientation == 90 || orientation == 270;
            loadingOptions.inJustDecodeBounds = false;

            // For 90 and 270 degrees the stored width and height are swapped, so the sizes refer
            // to the upright image.
            int originalWidth = isOrientationSwapped ? loadingOptions.outHeight : loadingOptions.outWidth;
            int originalHeight = isOrientationSwapped ? loadingOptions.outWidth : loadingOptions.outHeight;

            // Takes the largest power of two not above the smaller side's ratio to 500. A 4000 x
            // 3000 image gives min(8, 6) = 6 and a sample size of 4; a 300 x 400 image gives 0,
            // raised to 1.
            int sampleSize = Math.max(1, Integer.highestOneBit(Math.min(originalWidth / 500,
                    originalHeight / 500)));

            int scaledWidth = originalWidth / sampleSize;
            int scaledHeight = originalHeight / sampleSize;

            // Shrinks only when both sides exceed 500, by the factor that brings the shorter side
            // to 500. For example, 1000 x 750 gives max(0.5, 0.667) = 0.667, about 667 x 500;
            // otherwise the scale is 1.0.
            double scale = (scaledWidth > 500 && scaledHeight > 500)
                    ? Math.max(500.0 / scaledWidth, 500.0 / scaledHeight)
                    : 1.0;

            // the density pair encodes the scale so that the decoder resizes the bitmap
            double maxDensity = Integer.MAX_VALUE;
            // Scale is at most 1 here, so inDensity is about scale times Integer.MAX_VALUE and the
            // target density is that times scale again, making their ratio the scale. With scale
            // 1.0 both are equal and no resizing happens.
            loadingOptions.inDensity = (int) Math.round((scale <= 1.0 ? scale : 1 / scale) * maxDensity);
            loadingOptions.inTargetDensity =
                    (int) ((int) Math.round(maxDensity * (scale <= 1.0 ? scale : 1 / scale)) * scale);
            loadingOptions.inSampleSize = sampleSize;

            logger.logDebug("prepareLoadingOptions",
                    StringHelpers.buildString("scaledSize = [", scaledWidth, " x ", scaledHeight,
                            "], scale = ").append(scale)
                            .append(", sampleSize = ").append(sampleSize)
                            .append(", density = ").append(loadingOptions.inDensity)
                            .append(", targetDensity = ").append(loadingOptions.inTargetDensity).toString());

            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(), loadingOptions);

            // A null decode result is returned as it is, with no rotation or crop attempted.
            if (bitmap == null) {
                return null;
            }

            if (orientation != 0) {
                Matrix rotationMatrix = new Matrix();
                rotationMatrix.setRotate(orientation);
                int originalBitmapWidth = bitmap.getWidth();
                int originalBitmapHeight = bitmap.getHeight();
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalBitmapWidth, originalBitmapHeight,
                        rotationMatrix, false);
                Intrinsics.checkNotNullExpressionValue(rotatedBitmap, "createBitmap(...)");

                // The source is recycled only when createBitmap returned a different object, so
                // the result itself is never recycled.
                if (!rotatedBitmap.equals(bitmap)) {
                    bitmap.recycle();
                }
                bitmap = rotatedBitmap;
            }

            Bitmap bitmap2 = dimensionTransformation.transform(bitmap);
            if (!bitmap2.equals(bitmap)) {
                bitmap.recycle();
            }

            AppLogger logger = ImageLoader.logger;
            String logMsg = new StringBuilder("bitmap size = ").append(bitmap2.getWidth()).append(" x ").append(bitmap2.getHeight())
                    .append(", orientation = ").append(orientation).toString();
            logger.logInfoVerbose("loadBitmap", logMsg);

            // Density 0 clears the density set during decoding, so the bitmap is not rescaled
            // again when drawn.
            bitmap2.setDensity(0);
            return bitmap2;
        } catch (Throwable thrown) {
            // Any failure, including one from EXIF reading or lseek, propagates unchanged instead
            // of producing null.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
