// Stand-in for Picasso's BitmapHunter (named imaging.ImageResult in the app's build): one load on the
// executor, shared by every request for the same key; it finds the source that takes the request,
// decodes and shapes the bitmap and reports back to the dispatcher.
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import loader.BitmapLoader;
import loader.ImageRequest;

import okio.BufferedSource;
import okio.Okio;

import picasso.Dispatcher;
import picasso.Picasso;

public final class ImageResult implements Runnable {
    public final Picasso target;
    public final Dispatcher dispatcher;
    public final String key;
    public final ImageRequest source;
    public LoadRequest request;
    public List<LoadRequest> extraRequests;
    public Bitmap bitmap;
    public Exception exception;
    public int origin;
    public Future<?> future;

    public ImageResult(Picasso picasso, Dispatcher dispatcher, LoadRequest action) {
        this.target = picasso;
        this.dispatcher = dispatcher;
        this.key = action.key;
        this.source = action.data;
        this.request = action;
    }

    @Override
    public void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName("Picasso-" + this.source.uri);
        try {
            this.bitmap = hunt();
            if (this.bitmap == null) {
                this.dispatcher.dispatchFailed(this);
            } else {
                this.dispatcher.dispatchComplete(this);
            }
        } catch (Exception e) {
            this.exception = e;
            this.dispatcher.dispatchFailed(this);
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    Bitmap hunt() throws IOException {
        BitmapLoader handler = null;
        for (BitmapLoader candidate : this.target.requestHandlers) {
            if (candidate.canHandle(this.source)) {
                handler = candidate;
                break;
            }
        }
        if (handler == null) {
            throw new IllegalStateException("Unrecognized type of request: " + this.source);
        }
        result.ImageResult result = handler.load(this.source, 0);
        if (result == null) {
            return null;
        }
        this.origin = result.loadedFrom;
        Bitmap decoded = result.bitmap;
        if (decoded == null && result.source != null) {
            decoded = decode(result.source);
        }
        if (decoded == null) {
            return null;
        }
        return transform(decoded);
    }

    // Reads the whole stream once; with a target size the bounds are read first to pick the
    // sample size.
    private Bitmap decode(okio.Source stream) throws IOException {
        byte[] bytes;
        try (BufferedSource buffered = Okio.buffer(stream)) {
            bytes = buffered.readByteArray();
        }
        BitmapFactory.Options options = BitmapLoader.createBitmapOptions(this.source);
        if (options != null && options.inJustDecodeBounds) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            BitmapLoader.calculateInSampleSize(this.source.targetWidth, this.source.targetHeight, options.outWidth, options.outHeight, options, this.source);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    // Center crop or plain resize to the target size; without a target size the bitmap is kept.
    private Bitmap transform(Bitmap in) {
        int targetWidth = this.source.targetWidth;
        int targetHeight = this.source.targetHeight;
        if (targetWidth == 0 && targetHeight == 0) {
            return in;
        }
        int width = in.getWidth();
        int height = in.getHeight();
        if (targetWidth == 0) {
            targetWidth = Math.round(width * (targetHeight / (float) height));
        }
        if (targetHeight == 0) {
            targetHeight = Math.round(height * (targetWidth / (float) width));
        }
        int x = 0;
        int y = 0;
        int drawWidth = width;
        int drawHeight = height;
        float scaleX = targetWidth / (float) width;
        float scaleY = targetHeight / (float) height;
        if (this.source.centerCrop) {
            float scale = Math.max(scaleX, scaleY);
            drawWidth = Math.min(width, Math.round(targetWidth / scale));
            drawHeight = Math.min(height, Math.round(targetHeight / scale));
            x = (width - drawWidth) / 2;
            y = (height - drawHeight) / 2;
            scaleX = scale;
            scaleY = scale;
        } else if (this.source.centerInside) {
            float scale = Math.min(scaleX, scaleY);
            scaleX = scale;
            scaleY = scale;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(scaleX, scaleY);
        Bitmap out = Bitmap.createBitmap(in, x, y, drawWidth, drawHeight, matrix, true);
        if (out != in) {
            in.recycle();
        }
        return out;
    }

    public void attach(LoadRequest action) {
        if (this.request == null) {
            this.request = action;
            return;
        }
        if (this.extraRequests == null) {
            this.extraRequests = new ArrayList<>(3);
        }
        this.extraRequests.add(action);
    }

    public void detach(LoadRequest action) {
        if (this.request == action) {
            this.request = null;
        } else if (this.extraRequests != null) {
            this.extraRequests.remove(action);
        }
    }

    /** Stops the load when no request is left for it. */
    public boolean cancel() {
        return this.request == null && (this.extraRequests == null || this.extraRequests.isEmpty()) && this.future != null && this.future.cancel(false);
    }

    public boolean isCancelled() {
        return this.future != null && this.future.isCancelled();
    }
}
