/*
 * Immutable progress snapshot for one SenderItem, made of a sent count and a percentage. It has
 * value equality over all three fields.
 */
package transfer.progress;

import kotlin.jvm.internal.Intrinsics;
import app.solsalix.StringHelpers;
import app.session2.SenderItem;

public final class ItemProgress {
    public final long sent;
    public final int percentage;
    public final SenderItem item;

    public ItemProgress(long sent, int percentage, SenderItem item) {
        // A null item is rejected here, so hashCode can call item.hashCode without a check.
        Intrinsics.checkNotNullParameter(item, "item");
        this.sent = sent;
        this.percentage = percentage;
        this.item = item;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ItemProgress)) return false;
        ItemProgress that = (ItemProgress) other;
        if (this.sent != that.sent) return false;
        if (this.percentage != that.percentage) return false;
        return Intrinsics.areEqual(this.item, that.item);
    }

    public final int hashCode() {
        // Folds in sent, then percentage through StringHelpers.hashCombine, then the item hash;
        // equal objects therefore hash alike, consistent with equals.
        int result = Long.hashCode(this.sent) * 31;
        result = StringHelpers.hashCombine(this.percentage, result, 31);
        return this.item.hashCode() + result;
    }

    public final String toString() {
        return "ItemProgress(sent=" + this.sent + ", percentage=" + this.percentage + ", item=" + this.item + ")";
    }
}
