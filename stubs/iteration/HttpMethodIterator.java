// Stand-in for the Kotlin runtime's AbstractList.IteratorImpl (its readable name in the app's
// build): iterates an enum entries list by index.
package iteration;

import enumlist.EnumEntries;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class HttpMethodIterator implements Iterator<Object> {
    public final EnumEntries list;
    public int index;

    public HttpMethodIterator(EnumEntries list) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return index < list.a();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return list.get(index++);
    }
}
