// Stand-in for kotlinx.coroutines' ConflatedBufferedChannel (renamed channels.ArrayChannel in the
// app's build): a buffered channel that never suspends a sender but drops an element when full.
// Hands on to kotlinx.coroutines.channels.BufferedChannel for the buffer itself.
package channels;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ArrayChannel extends BufferedChannel {
    /** BufferOverflow as the build passes it: 2 drops the oldest element, 3 the latest. */
    public final int onBufferOverflow;

    public ArrayChannel(int capacity, int onBufferOverflow, Function1 onUndeliveredElement) {
        super(capacity, onUndeliveredElement);
        if (onBufferOverflow != 2 && onBufferOverflow != 3) {
            throw new IllegalArgumentException("This implementation does not support suspension for senders, use BufferedChannel instead");
        }
        if (capacity < 1) {
            throw new IllegalArgumentException("Buffered channel capacity must be at least 1, but " + capacity + " was specified");
        }
        this.onBufferOverflow = onBufferOverflow;
    }

    @Override
    protected boolean isConflatedDropOldest() {
        return this.onBufferOverflow == 2;
    }

    @Override
    public boolean shouldSendSuspend$kotlinx_coroutines_core() {
        return false;
    }

    @Override
    public Object send(Object element, Continuation continuation) {
        // offer throws once the channel is closed, as send does.
        if (this.onBufferOverflow == 2) {
            // Makes room by taking the oldest buffered element out until the new one fits.
            while (!offer(element)) {
                Object dropped = poll();
                if (dropped != null && this.onUndeliveredElement != null) {
                    this.onUndeliveredElement.invoke(dropped);
                }
            }
        } else if (!offer(element) && this.onUndeliveredElement != null) {
            // A full buffer keeps what it has; the new element is the one dropped.
            this.onUndeliveredElement.invoke(element);
        }
        return Unit.INSTANCE;
    }
}
