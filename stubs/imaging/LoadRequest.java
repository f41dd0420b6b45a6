// Stand-in for Picasso's ImageViewAction (named imaging.LoadRequest in the app's build): one request
// to show an image in an ImageView, with its error drawable and fade.
package imaging;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import loader.ImageRequest;

import picasso.Picasso;

public final class LoadRequest {
    public final Picasso target;
    public final WeakReference<ImageView> view;
    public final ImageRequest data;
    public final String key;
    public final int errorResId;
    public final Drawable errorDrawable;
    public final boolean fadeIn;
    public volatile boolean cancelled;

    public LoadRequest(Picasso picasso, ImageView view, ImageRequest data, String key, int errorResId, Drawable errorDrawable, boolean fadeIn) {
        this.target = picasso;
        this.view = new WeakReference<>(view);
        this.data = data;
        this.key = key;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.fadeIn = fadeIn;
    }

    /** The ImageView this request is bound to (the loader's key for its bindings), or null once collected. */
    public Object getKey() {
        return this.view.get();
    }

    public void cancel() {
        this.cancelled = true;
    }

    /** Shows bitmap; a load that did not come from memory fades in over the placeholder. */
    public void complete(Bitmap bitmap, int from) {
        ImageView imageView = this.view.get();
        if (imageView == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
        if (this.fadeIn && from != 1) {
            Drawable placeholder = imageView.getDrawable();
            if (placeholder == null) {
                placeholder = new ColorDrawable(Color.TRANSPARENT);
            }
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{placeholder, drawable});
            transition.setCrossFadeEnabled(true);
            imageView.setImageDrawable(transition);
            transition.startTransition(200);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    public void error(Exception e) {
        ImageView imageView = this.view.get();
        if (imageView == null) {
            return;
        }
        if (this.errorResId != 0) {
            imageView.setImageResource(this.errorResId);
        } else if (this.errorDrawable != null) {
            imageView.setImageDrawable(this.errorDrawable);
        }
    }
}
