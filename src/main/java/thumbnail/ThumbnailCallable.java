package thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.fileshare2.ShareFileInfo;

/**
 * Makes the preview of one item to send: its MIME type and a thumbnail as the media provider
 * makes it (the provider's "mini" size, 512 by 384). An item without a thumbnail gives a null
 * bitmap, which the preview filter then drops. kind is the lambda group's selector; 0 is the
 * preview.
 */
public final class ThumbnailCallable implements Callable<ThumbnailData> {
    public final Context context;
    public final int kind;
    public final ShareFileInfo item;

    public ThumbnailCallable(Context context, int kind, ShareFileInfo item) {
        this.context = context;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public ThumbnailData call() {
        Uri uri = this.item.uri;
        ContentResolver resolver = this.context.getContentResolver();
        String mimeType = resolver.getType(uri);
        Bitmap bitmap;
        try {
            bitmap = resolver.loadThumbnail(uri, new Size(512, 384), null);
        } catch (IOException e) {
            bitmap = null;
        }
        return new ThumbnailData(mimeType, bitmap);
    }
}
