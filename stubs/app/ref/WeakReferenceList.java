// Stand-in for androidx.collection's ArraySet as AppCompatDelegate uses it for its weak references
// to the live delegates (named app.ref.WeakReferenceList in the app's build); hands on to the real
// androidx.collection.ArraySet (which is final, so it is wrapped).
package app.ref;

import androidx.collection.ArraySet;

import java.util.AbstractSet;
import java.util.Iterator;

public final class WeakReferenceList extends AbstractSet<Object> {
    public final ArraySet<Object> set = new ArraySet<>();

    @Override
    public boolean add(Object element) {
        return set.add(element);
    }

    @Override
    public Iterator<Object> iterator() {
        return set.iterator();
    }

    @Override
    public int size() {
        return set.size();
    }
}
