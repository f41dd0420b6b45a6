// Stand-in for androidx.collection's SparseArrayCompat (named app.collection.IntKeyMap in the app's
// build); it is the real SparseArrayCompat, with get also under the name lookup.
package app.collection;

import androidx.collection.SparseArrayCompat;

public final class IntKeyMap extends SparseArrayCompat<Object> {
    public IntKeyMap(int initialCapacity) {
        super(initialCapacity);
    }

    /** get(key): the value for key, or null. */
    public final Object lookup(int key) {
        return get(key);
    }
}
