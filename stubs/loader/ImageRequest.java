// Stand-in for Picasso's Request (named loader.ImageRequest in the app's build): what to load and
// how to shape it.
package loader;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ImageRequest {
    public final Uri uri;
    public int targetWidth;
    public int targetHeight;
    public boolean centerCrop;
    public boolean centerInside;
    public int gravity = 17;
    public Bitmap.Config config;

    public ImageRequest(Uri uri) {
        this.uri = uri;
    }

    public boolean hasSize() {
        return this.targetWidth != 0 || this.targetHeight != 0;
    }

    /** Memory cache key: the uri and every option that changes the resulting bitmap. */
    public String createKey() {
        StringBuilder builder = NetworkLog.builder;
        builder.setLength(0);
        builder.append(this.uri);
        builder.append('\n');
        if (hasSize()) {
            builder.append("resize:").append(this.targetWidth).append('x').append(this.targetHeight).append('\n');
        }
        if (this.centerCrop) {
            builder.append("centerCrop:").append(this.gravity).append('\n');
        }
        if (this.centerInside) {
            builder.append("centerInside").append('\n');
        }
        String key = builder.toString();
        builder.setLength(0);
        return key;
    }

    @Override
    public String toString() {
        return "Request{" + this.uri + (hasSize() ? " resize(" + this.targetWidth + ',' + this.targetHeight + ')' : "") + (this.centerCrop ? " centerCrop" : "") + '}';
    }
}
