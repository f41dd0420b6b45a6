package shadows;

import android.content.ContentInterface;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.Size;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * ContentResolver.loadThumbnail as the media provider answers it: the image the uri opens,
 * decoded and scaled to fit the asked size. (Robolectric's legacy graphics can't decode through
 * ImageDecoder, which loadThumbnail uses, and its native graphics don't exist for every host.)
 * Everything else is Robolectric's ContentResolver shadow. Use with
 * {@code @Config(shadows = ShadowThumbnailResolver.class)}.
 */
@Implements(ContentResolver.class)
public class ShadowThumbnailResolver extends ShadowContentResolver {

    @Implementation
    protected static Bitmap loadThumbnail(ContentInterface content, Uri uri, Size size, CancellationSignal signal,
            int allocator) throws IOException {
        Bitmap image;
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException(String.valueOf(uri));
            }
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("not an image: " + uri);
        }
        float scale = Math.min(1f, Math.min((float) size.getWidth() / image.getWidth(),
                (float) size.getHeight() / image.getHeight()));
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
    }
}
