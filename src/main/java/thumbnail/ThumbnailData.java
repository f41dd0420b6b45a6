package thumbnail;

import android.graphics.Bitmap;

/**
 * Preview of one shared item: its MIME type and a thumbnail, null when none could be made.
 */
public final class ThumbnailData {
    public final String mimeType;
    public final Bitmap bitmap;

    public ThumbnailData(String mimeType, Bitmap bitmap) {
        this.mimeType = mimeType;
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "ThumbnailData(mimeType=" + this.mimeType + ", bitmap=" + this.bitmap + ')';
    }
}
