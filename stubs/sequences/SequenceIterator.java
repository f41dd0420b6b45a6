// Stand-in for the iterator of Kotlin's sequence builder (named sequences.SequenceIterator in the
// app's build). nextStep is the step that yields the elements; this iterator hands out what it
// yields.
package sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import collections.ChunkedIteratorStep;

public final class SequenceIterator implements Iterator<Object> {
    public ChunkedIteratorStep nextStep;

    @Override
    public boolean hasNext() {
        return nextStep != null && nextStep.hasNext();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return nextStep.next();
    }
}
