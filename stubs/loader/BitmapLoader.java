// Stand-in for Picasso's RequestHandler (named loader.BitmapLoader in the app's build): one source
// of images (files, content uris, resources); subclasses say which requests they take.
package loader;

import android.graphics.BitmapFactory;

import java.io.IOException;

import result.ImageResult;

public abstract class BitmapLoader {

    public abstract boolean canHandle(ImageRequest request);

    /** The image for request, or null when there is none. */
    public abstract ImageResult load(ImageRequest request, int networkPolicy) throws IOException;

    /**
     * Decode options for request: bounds only when a target size is set (the sample size is
     * chosen afterwards), null when the defaults will do.
     */
    public static BitmapFactory.Options createBitmapOptions(ImageRequest request) {
        boolean justBounds = request.hasSize();
        boolean hasConfig = request.config != null;
        if (!justBounds && !hasConfig) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = justBounds;
        if (hasConfig) {
            options.inPreferredConfig = request.config;
        }
        return options;
    }

    /** Picks the power-free sample size that keeps the decoded image at least the target size. */
    public static void calculateInSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, ImageRequest request) {
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (reqHeight == 0) {
                sampleSize = (int) Math.floor((float) width / (float) reqWidth);
            } else if (reqWidth == 0) {
                sampleSize = (int) Math.floor((float) height / (float) reqHeight);
            } else {
                int heightRatio = (int) Math.floor((float) height / (float) reqHeight);
                int widthRatio = (int) Math.floor((float) width / (float) reqWidth);
                sampleSize = request.centerInside ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
            }
        }
        options.inSampleSize = Math.max(sampleSize, 1);
        options.inJustDecodeBounds = false;
    }
}
