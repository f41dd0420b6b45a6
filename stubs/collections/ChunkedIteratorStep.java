// Stand-in for the step lambda of Kotlin's Iterable.chunked(2000) over a non-random-access list
// (named collections.ChunkedIteratorStep in the app's build); receiver is the sequence iterator it
// yields to. Hands on to kotlin.sequences.SequencesKt.chunked.
package collections;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.SequencesKt;

import sequences.SequenceIterator;

public final class ChunkedIteratorStep {
    /** Chunk size of the only caller (ReceiverTransferSession batches media-store updates by 2000). */
    public static final int CHUNK_SIZE = 2000;

    public SequenceIterator receiver;

    private final Iterator<List<Object>> chunks;

    public ChunkedIteratorStep(Iterator source, SequenceIterator receiver) {
        this.receiver = receiver;
        this.chunks = SequencesKt.chunked(SequencesKt.asSequence((Iterator<Object>) source), CHUNK_SIZE).iterator();
    }

    public boolean hasNext() {
        return chunks.hasNext();
    }

    /** The next chunk: a list of up to CHUNK_SIZE elements, the last one possibly shorter. */
    public List<Object> next() {
        return chunks.next();
    }
}
