/*
 * Holds one table entry: a file type, its MIME type, a display description and an icon resource
 * value, all fixed at construction. Equality, hashing and the text form are built from these four
 * fields, so two entries with the same values compare equal.
 */
package app.filetype;

import app.util.FileType;

import strings.StringFormat;

import kotlin.jvm.internal.Intrinsics;

public final class MediaFileType {
    public final FileType fileType;
    public final String mimeType;
    public final String description;
    public final int icon;

    /**
     * Only fileType is checked for null, but equals and hashCode call methods on mimeType and
     * description, so both must be non-null as well.
     */
    public MediaFileType(FileType fileType, String mimeType, String description, int icon) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");

        this.fileType = fileType;
        this.mimeType = mimeType;
        this.description = description;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaFileType)) {
            return false;
        }
        MediaFileType that = (MediaFileType) other;
        if (this.fileType != that.fileType) {
            return false;
        }
        if (!mimeType.equals(that.mimeType)) {
            return false;
        }
        if (!this.description.equals(that.description)) {
            return false;
        }
        if (icon != that.icon) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the same order that equals compares them, multiplying by 31 at
        // each step.
        int result = fileType.hashCode();
        result = 31 * result + mimeType.hashCode();
        result = 31 * result + description.hashCode();
        return 31 * result + Integer.hashCode(this.icon);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MediaFileType(fileType=");
        sb.append(fileType);
        sb.append(", mimeType=");
        sb.append(mimeType);
        sb.append(", description=");
        sb.append(description);
        sb.append(", icon=");
        return StringFormat.appendIntAndClose(sb, icon, ")");
    }
}
