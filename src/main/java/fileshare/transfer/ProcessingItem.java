/*
 * Pairs a file path with its Uri as a value object whose equality and hash cover both fields, so
 * instances work as set or map keys; either field may be null.
 */
package fileshare.transfer;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessingItem {
    public final String path;
    public final Uri uri;

    public ProcessingItem(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProcessingItem)) {
            return false;
        }

        ProcessingItem that = (ProcessingItem) other;
        if (!Intrinsics.areEqual(this.path, that.path)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uri, that.uri)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.path;
        // Combines the fields as 31 * hash(path) + hash(uri), using 0 for a null field. Two null
        // fields hash to 0, which is consistent with equals.
        int pathHash = str == null ? 0 : str.hashCode();
        int result = pathHash * 31;

        Uri uri = this.uri;
        int uriHash = uri == null ? 0 : uri.hashCode();
        return result + uriHash;
    }

    @Override
    public final String toString() {
        return "ProcessingItem(path=" + this.path + ", uri=" + this.uri + ")";
    }
}
