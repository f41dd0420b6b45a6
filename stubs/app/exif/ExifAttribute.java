// Stand-in for AndroidX's ExifInterface.ExifAttribute (renamed app.exif.ExifAttribute in the app's
// build): one tag value as the platform android.media.ExifInterface decoded it.
package app.exif;

import java.nio.ByteOrder;

public final class ExifAttribute {
    private final String value;

    ExifAttribute(String value) {
        this.value = value;
    }

    /** The value as a number; a value that is not one throws NumberFormatException. */
    public int getIntValue(ByteOrder byteOrder) {
        return Integer.parseInt(value.trim());
    }
}
