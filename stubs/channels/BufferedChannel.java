// Stand-in for kotlinx.coroutines' BufferedChannel (renamed channels.BufferedChannel in the app's
// build); it is the real kotlinx.coroutines.channels.BufferedChannel.
package channels;

import kotlin.jvm.functions.Function1;

// Raw supertype: javac rejects the library's covariant getOnSend() under a type argument.
public class BufferedChannel extends kotlinx.coroutines.channels.BufferedChannel {
    /**
     * capacity: 0 for a rendezvous channel, Integer.MAX_VALUE for an unlimited one; the handler gets
     * elements that were sent but never delivered (may be null).
     */
    public BufferedChannel(int capacity, Function1 onUndeliveredElement) {
        super(capacity, onUndeliveredElement);
    }
}
