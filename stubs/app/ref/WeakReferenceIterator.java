// Stand-in for the iterator of androidx.collection's ArraySet (named app.ref.WeakReferenceIterator in
// the app's build), over a WeakReferenceList; hands on to the set's own iterator.
package app.ref;

import java.util.Iterator;

public final class WeakReferenceIterator implements Iterator<Object> {
    private final Iterator<Object> iterator;

    public WeakReferenceIterator(WeakReferenceList list) {
        this.iterator = list.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }

    @Override
    public void remove() {
        iterator.remove();
    }
}
