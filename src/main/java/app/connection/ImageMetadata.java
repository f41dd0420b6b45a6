package app.connection;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orientation and file name of an image.
 */
public final class ImageMetadata {

    /**
     * Orientation of the image
     */
    public final int orientation;

    /**
     * Name of the image file
     */
    public final String fileName;

    /**
     * Creates metadata with the given orientation and file name
     *
     * @param orientationValue orientation of the image
     * @param originalFileName name of the image file
     */
    public ImageMetadata(int orientationValue, String originalFileName) {
        this.orientation = orientationValue;
        this.fileName = originalFileName;
    }

    /**
     * Compares metadata for value equality
     *
     * @param otherObject object to compare with
     * @return true if orientation and file name match
     */
    @Override
    public final boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }
        if (!(otherObject instanceof ImageMetadata)) {
            return false;
        }
        ImageMetadata otherMetadata = (ImageMetadata) otherObject;

        return this.orientation == otherMetadata.orientation && Intrinsics.areEqual(this.fileName, otherMetadata.fileName);
    }

    /**
     * Generates hash code for HashMap/HashSet compatibility
     *
     * @return combined hash value derived from both fields
     */
    @Override
    public final int hashCode() {
        int result = Integer.hashCode(this.orientation) * 31;
        String fileName = this.fileName;
        return result + (fileName == null ? 0 : fileName.hashCode());
    }

    /**
     * Produces readable string representation for debugging
     *
     * @return formatted string: "ImageMetadata(orientation=..., fileName=...)"
     */
    @Override
    public final String toString() {
        return "ImageMetadata(orientation=" + this.orientation + ", fileName=" + this.fileName + ")";
    }
}
