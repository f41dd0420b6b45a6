/*
 * Hash set with open addressing and linear probing. The table length is a power of two and is
 * indexed with mask = length - 1. add ignores an element equal to one already stored, puts a new
 * one in the first free slot from its scrambled hash, and doubles the table once size reaches
 * threshold. backwardShift closes the gap a removal leaves. table, mask and threshold are public
 * and must be set before the first add.
 */
package reactive.internal;

import resources.Resource;

public final class ObjectHashSet {

    public Object[] table;
    public int mask;
    public int size;
    public int threshold;

    public final void add(Resource i) {
        Object[] set = table;
        int m = mask;

        // Multiplying spreads the hash bits, and the XOR with the top 16 bits folds high bits into
        // the low bits that the mask keeps.
        int h = i.hashCode() * -1640531527;
        int pos = (h ^ (h >>> 16)) & m;
        Object b = set[pos];
        if (b != null) {
            if (b.equals(i)) return;
            while (true) {
                pos = (pos + 1) & m;
                b = set[pos];
                if (b == null) break;
                if (b.equals(i)) return;
            }
        }
        set[pos] = i;
        int s = size + 1;
        size = s;
        if (s >= threshold) {
            // rehash into a table twice the size
            int len = table.length;
            int nextCap = len << 1;
            int nextMask = nextCap - 1;
            Object[] nextTable = new Object[nextCap];

            // Exactly s entries exist, so the copy stops after s moves, scanning the old table
            // backwards from its end.
            int cap = s;
            while (cap-- != 0) {
                // find non-null from old table
                Object t;
                do {
                    t = set[--len];
                } while (t == null);

                int th = t.hashCode() * -1640531527;
                int npos = (th ^ (th >>> 16)) & nextMask;
                if (nextTable[npos] != null) {
                    while (true) {
                        npos = (npos + 1) & nextMask;
                        if (nextTable[npos] == null) break;
                    }
                }
                nextTable[npos] = set[len];
            }

            mask = nextMask;
            // Example: growing from 16 to 32 slots sets mask to 31 and threshold to (int)(32 *
            // 0.75) = 24.
            threshold = (int) (nextCap * 0.75f);
            table = nextTable;
        }
    }

    /**
     * Removes the occupied slot dest and lowers size by one. It walks the probe chain after dest
     * and moves each entry back unless its home slot lies cyclically in (dest, src]. The slot
     * vacated last is nulled when an empty slot ends the chain.
     */
    public final void backwardShift(int dest, int mask, Object[] set) {
        size--;
        while (true) {
            int src = dest + 1;
            while (true) {
                src = src & mask;
                Object t = set[src];
                if (t == null) {
                    set[dest] = null;
                    return;
                }
                int th = t.hashCode() * -1640531527;
                int pos = (th ^ (th >>> 16)) & mask;

                // Example with mask 7, dest 2 and src 4: an entry with home 1 moves to slot 2,
                // while home 3 stays, because slot 2 would come before its home.
                if (dest <= src ? (dest >= pos || pos > src) : (dest >= pos && pos > src)) {
                    set[dest] = t;
                    dest = src;
                    break;
                }
                src++;
            }
        }
    }
}
