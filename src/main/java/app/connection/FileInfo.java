package app.connection;

import app.solsalix.StringHelpers;
import kotlin.jvm.internal.Intrinsics;

/**
 * File metadata including media properties and the modification time.
 */
public final class FileInfo {

    /**
     * Identifier of the file
     */
    public final String id;

    /**
     * Name of the file
     */
    public final String name;

    /**
     * Path of the file
     */
    public final String path;

    /**
     * MIME type of the file
     */
    public final String mimeType;

    /**
     * Width of the media
     */
    public final int width;

    /**
     * Height of the media
     */
    public final int height;

    /**
     * Orientation of the media
     */
    public final int orientation;

    /**
     * Frame rate of the media
     */
    public final int frameRate;

    /**
     * Time of the last modification
     */
    public final long lastModified;

    /**
     * The parameter names do not match the fields: exportPath goes to name, sourcePath to path and
     * resolution to mimeType.
     */
    public FileInfo(String fileId, String exportPath, String sourcePath, String resolution, int imageWidth, int imageHeight, int deviceOrientation, int playbackRate, long timestamp) {
        this.id = fileId;
        this.name = exportPath;
        this.path = sourcePath;
        this.mimeType = resolution;
        this.width = imageWidth;
        this.height = imageHeight;
        this.orientation = deviceOrientation;
        this.frameRate = playbackRate;
        this.lastModified = timestamp;
    }

    /**
     * Determines equality based on all property values
     *
     * @param other object to compare with
     * @return true if objects are equal
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FileInfo)) {
            return false;
        }
        FileInfo that = (FileInfo) other;

        // Null strings are equal to each other. Every int field and lastModified must match
        // exactly.
        return Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.name, that.name) && Intrinsics.areEqual(this.path, that.path) && Intrinsics.areEqual(this.mimeType, that.mimeType) && this.width == that.width && this.height == that.height && this.orientation == that.orientation && this.frameRate == that.frameRate && this.lastModified == that.lastModified;
    }

    /**
     * Hash code derived from all property values
     *
     * @return hash code of this FileInfo
     */
    @Override
    public final int hashCode() {
        String id = this.id;
        int result = ((id == null ? 0 : id.hashCode()) * 31) + (this.name == null ? 0 : this.name.hashCode());
        int hash = ((((result * 31) + (this.path == null ? 0 : this.path.hashCode())) * 31) + (this.mimeType != null ? this.mimeType.hashCode() : 0)) * 31;
        return Long.hashCode(this.lastModified) + (((StringHelpers.hashCombine(this.frameRate, StringHelpers.hashCombine(this.orientation, StringHelpers.hashCombine(this.height, StringHelpers.hashCombine(this.width, hash, 31), 31), 31), 31))));
    }

    /**
     * Generates string representation of the FileInfo object
     *
     * <p>Creates a human-readable string containing all FileInfo properties
     * in the format: "FileInfo(id=value, name=value, ...)"
     *
     * @return formatted string with all FileInfo properties
     */
    @Override
    public final String toString() {
        return "FileInfo(id=" + this.id + ", name=" + this.name + ", path=" + this.path + ", mimeType=" + this.mimeType + ", width=" + this.width + ", height=" + this.height + ", orientation=" + this.orientation + ", frameRate=" + this.frameRate + ", lastModified=" + this.lastModified + ")";
    }
}
