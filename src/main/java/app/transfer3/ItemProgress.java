/*
 * Immutable snapshot of one item's progress: bytes received, the percentage derived from them and
 * the item itself. The streaming session builds one each time it reports a status change. Equality
 * compares all three fields. The hash feeds the received count and the percentage through
 * StringHelpers.hashCombine and then adds the item's hash.
 */
package app.transfer3;

import app.solsalix.StringHelpers;
import kotlin.jvm.internal.Intrinsics;

public final class ItemProgress {
    public final long received;
    public final int percentage;
    public final TransferItem item;

    public ItemProgress(long received, int percentage, TransferItem item) {
        this.received = received;
        this.percentage = percentage;
        this.item = item;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ItemProgress)) {
            return false;
        }
        ItemProgress itemProgress = (ItemProgress) other;
        if (this.received != itemProgress.received) {
            return false;
        }
        if (this.percentage != itemProgress.percentage) {
            return false;
        }
        return Intrinsics.areEqual(this.item, itemProgress.item);
    }

    @Override
    public final int hashCode() {
        // Equal instances always get equal hashes, because equals and this sum use the same three
        // fields.
        return this.item.hashCode() + StringHelpers.hashCombine(this.percentage, Long.hashCode(this.received) * 31, 31);
    }

    @Override
    public final String toString() {
        return "ItemProgress(received=" + this.received + ", percentage=" + this.percentage + ", item=" + this.item + ")";
    }
}
