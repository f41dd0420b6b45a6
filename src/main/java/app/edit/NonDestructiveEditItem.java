/*
 * Pairs the two halves of a non-destructive edit. recordObject files each TransferSettings in the
 * original or the edit slot according to its item's nonDestructiveEditType, keeps its size beside
 * it, and reports when both slots are filled.
 */
package app.edit;

import ftd.model.TransferSettings;

public final class NonDestructiveEditItem {
    public TransferSettings editObject = null;
    public long editObjectLength;
    public TransferSettings originalObject = null;
    public long originalObjectLength;

    // Returns true once both the edited and the original object are known
    public final synchronized boolean recordObject(TransferSettings transferSettings, long size) {
        // A second object of the same mode replaces the first. A mode other than ORIGINAL or EDIT
        // stores nothing but still reports whether the pair is complete.
        ConnectionMode mode = transferSettings.item.nonDestructiveEditType;
        if (mode == ConnectionMode.ORIGINAL) {
            originalObject = transferSettings;
            originalObjectLength = size;
        } else if (mode == ConnectionMode.EDIT) {
            editObject = transferSettings;
            editObjectLength = size;
        }
        return editObject != null && originalObject != null;
    }

    @Override
    public final String toString() {
        TransferSettings editObj = this.editObject;
        long editObjLen = this.editObjectLength;
        TransferSettings origObj = this.originalObject;
        long origObjLen = this.originalObjectLength;
        return "NonDestructiveEditItem{EditObject=" + editObj + ", EditObjectLength=" + editObjLen + ", OriginalObject=" + origObj + ", OriginalObjectLength=" + origObjLen + "}";
    }
}
