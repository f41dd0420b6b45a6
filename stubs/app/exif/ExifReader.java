// Stand-in for AndroidX's ExifInterface (renamed app.exif.ExifReader in the app's build; the
// androidx exifinterface artifact is not on the class path); hands on to the platform's
// android.media.ExifInterface, which reads the same tags from a seekable file descriptor.
package app.exif;

import android.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteOrder;

public final class ExifReader {
    /** The byte order values are read in; the platform reader hands out decoded text. */
    public final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    private final ExifInterface exif;

    public ExifReader(FileDescriptor fileDescriptor) throws IOException {
        this.exif = new ExifInterface(fileDescriptor);
    }

    /** The tag's value, or null when the image has no such tag. */
    public ExifAttribute getAttribute(String tag) {
        String value = exif.getAttribute(tag);
        return value == null ? null : new ExifAttribute(value);
    }
}
