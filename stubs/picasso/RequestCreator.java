// Stand-in for Picasso's RequestCreator (named app.imageloader.ImageRequest in the app's build): built
// for one uri, given a placeholder, an error drawable and options, then bound to an ImageView.
package picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import imaging.LoadRequest;

import loader.ImageRequest;

public final class RequestCreator {
    public final Picasso picasso;
    public final ImageRequest data;
    public int placeholderResId;
    public Drawable placeholderDrawable;
    public int errorResId;
    public Drawable errorDrawable;
    public boolean fadeIn;

    public RequestCreator(Picasso picasso, Uri uri) {
        this.picasso = picasso;
        this.data = new ImageRequest(uri);
    }

    /**
     * Shows the image in target: at once from the memory cache, otherwise the placeholder now and
     * the image when it has loaded. Must be called on the main thread.
     */
    public void into(ImageView target) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }
        if (this.data.uri == null) {
            this.picasso.cancelExistingRequest(target);
            setPlaceholder(target);
            return;
        }
        String key = this.data.createKey();
        Bitmap cached = this.picasso.quickMemoryCacheCheck(key);
        if (cached != null) {
            this.picasso.cancelExistingRequest(target);
            target.setImageBitmap(cached);
            return;
        }
        setPlaceholder(target);
        this.picasso.enqueueAndSubmit(new LoadRequest(this.picasso, target, this.data, key, this.errorResId, this.errorDrawable, this.fadeIn));
    }

    private void setPlaceholder(ImageView target) {
        if (this.placeholderResId != 0) {
            target.setImageResource(this.placeholderResId);
        } else {
            target.setImageDrawable(this.placeholderDrawable);
        }
    }
}
