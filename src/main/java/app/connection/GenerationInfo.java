/*
 * Pairs a ShareFileInfo with a FileManagerResult in final fields; two instances are equal when
 * both fields match by areEqual, and hashCode and toString are built from the same two fields.
 */
package app.connection;

import app.fileshare2.ShareFileInfo;

import kotlin.jvm.internal.Intrinsics;

public final class GenerationInfo {

    public final ShareFileInfo uri;
    public final FileManagerResult result;

    public GenerationInfo(ShareFileInfo shareFileInfo, FileManagerResult fileMakerResult) {
        this.uri = shareFileInfo;
        this.result = fileMakerResult;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GenerationInfo)) {
            return false;
        }
        GenerationInfo fileUriInfo = (GenerationInfo) obj;
        if (!Intrinsics.areEqual(this.uri, fileUriInfo.uri)) {
            return false;
        }
        return Intrinsics.areEqual(this.result, fileUriInfo.result);
    }

    @Override
    public final int hashCode() {
        // Combines the two hashes as uri * 31 + result, so a uri hash of 2 and a result hash of 5
        // give 67.
        return this.result.hashCode() + (this.uri.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "GenerationInfo(uri=" + this.uri + ", result=" + this.result + ")";
    }
}
