// Stand-in for Picasso's RequestHandler.Result (named result.ImageResult in the app's build): a
// decoded bitmap, or a stream still to decode, and where it came from (1 memory, 2 disk, 3 network).
package result;

import android.graphics.Bitmap;

import stream.ByteSource;

public final class ImageResult {
    public final Bitmap bitmap;
    public final ByteSource source;
    public final int loadedFrom;

    public ImageResult(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.source = null;
        this.loadedFrom = 2;
    }

    public ImageResult(ByteSource source, int loadedFrom) {
        this.bitmap = null;
        this.source = source;
        this.loadedFrom = loadedFrom;
    }
}
