/*
 * Holds one received file: its transfer item, the cached copy and the shared destination.
 * requestScan stores it by the item's file index and scans its shared file. Equality and hashing
 * cover all three fields.
 */
package app.transfer3;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class MoveItem {

    public final File sharedFile;
    public final File cachedFile;
    public final TransferItem transferItem;

    public MoveItem(TransferItem transferItem, File file, File file2) {
        Intrinsics.checkNotNullParameter(transferItem, "transferItem");
        this.transferItem = transferItem;
        this.cachedFile = file;
        this.sharedFile = file2;
    }

    /**
     * Two items are equal only if the transfer item and both files are equal. A null file equals
     * only another null in the same position.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MoveItem)) {
            return false;
        }
        MoveItem moveItem = (MoveItem) obj;
        return Intrinsics.areEqual(this.transferItem, moveItem.transferItem) && Intrinsics.areEqual(this.cachedFile, moveItem.cachedFile) && Intrinsics.areEqual(this.sharedFile, moveItem.sharedFile);
    }

    /**
     * Combines the fields with a multiplier of 31. For example, hashes 1, 2 and 3 for
     * transferItem, cachedFile and sharedFile give (2 + 1*31) * 31 + 3 = 1026.
     */
    public final int hashCode() {
    	// The files may be null here, as the constructor only checks transferItem.
    	return (((this.cachedFile == null ? 0 : this.cachedFile.hashCode())+transferItem.hashCode()*31)*31)+(this.sharedFile == null ? 0 : this.sharedFile.hashCode());
    }

    public final String toString() {
        return "MoveItem(transferItem=" + this.transferItem + ", cachedFile=" + this.cachedFile + ", sharedFile=" + this.sharedFile + ")";
    }
}
