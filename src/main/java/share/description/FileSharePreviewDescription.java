/*
 * Bundles the length, streaming URL, MIME type and thumbnail Bitmap for a shared file's preview.
 * There is no constructor, so a new instance starts with length 0 and null references until
 * callers set the public fields. equals, hashCode and toString all cover the same four fields.
 */
package share.description;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Bitmap;


public final class FileSharePreviewDescription {
    public long fileLength;
    public String streamingUrl;
    public String mimeType;
    public Bitmap thumbBitmap;

    /**
     * Checks identity, then type (null fails instanceof), then the length with ==, then the three
     * references with null-safe Intrinsics.areEqual, so the thumbnail match depends on Bitmap's
     * own equals.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof FileSharePreviewDescription)) {
            return false;
        } else {
            FileSharePreviewDescription fileshare_pdescription = (FileSharePreviewDescription)obj;
            if (fileLength != fileshare_pdescription.fileLength)
                return false;
            if (!Intrinsics.areEqual(streamingUrl, fileshare_pdescription.streamingUrl))
                return false;
            if (!Intrinsics.areEqual(mimeType, fileshare_pdescription.mimeType))
                return false;
            return Intrinsics.areEqual(thumbBitmap, fileshare_pdescription.thumbBitmap);
        }
    }

    public final int hashCode() {
        // Example: fileLength 100 has Long.hashCode 100, times 31 is 3100; with a null URL this
        // becomes 3100 * 31 = 96100 before the MIME type is added.
        int lengthHash = Long.hashCode(fileLength) * 31;
        String url = streamingUrl;
        int bitmapHash = 0;
        int urlHash;
        int afterUrl;
        int typeHash;
        if (url == null)
            urlHash = 0;
        else
            urlHash = url.hashCode();
        afterUrl = (lengthHash + urlHash) * 31;
        String type = mimeType;
        if (type == null)
            typeHash = 0;
        else
            typeHash = type.hashCode();
        int afterType = (afterUrl + typeHash) * 31;
        Bitmap bitmap = thumbBitmap;
        if (bitmap != null)
            bitmapHash = bitmap.hashCode();
        return afterType + bitmapHash;
    }

    /**
     * Prints raw values with no masking; null references show as null, and the Bitmap shows
     * through its own toString.
     */
    public final String toString() {
        return "FileSharePreviewDescription(fileLength=" + fileLength + ", streamingURL=" + streamingUrl + ", mimeType=" + mimeType + ", thumbBitmap=" + thumbBitmap + ")";
    }
}
