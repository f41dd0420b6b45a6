/*
 * Immutable pairing of a FileManagerReason with an optional path, which getFileUriContainer reads
 * to choose and carry out a branch; equality and hashing are by value.
 */
package app.connection;

import kotlin.jvm.internal.Intrinsics;

public final class FileManagerResult {

    public final FileManagerReason reason;

    public final String path;

    public FileManagerResult(FileManagerReason fileManagerReason, String str) {
        this.reason = fileManagerReason;
        this.path = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileManagerResult)) {
            return false;
        }
        FileManagerResult fileManagerResult = (FileManagerResult) obj;
        if (this.reason != fileManagerResult.reason) {
            return false;
        }
        return Intrinsics.areEqual(this.path, fileManagerResult.path);
    }

    @Override
    public final int hashCode() {
        // The reason hash times 31 plus the path hash, with a null path adding 0, matching the
        // null-safe path comparison in equals.
        int hashCode = this.reason.hashCode() * 31;
        String str = this.path;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return "FileManagerResult(reason=" + this.reason + ", path=" + this.path + ")";
    }
}
