// Stand-in for Cronet's BidirectionalStream (Cronet is not on the class path): a stream to a server
// that the transport implements.
package org.chromium.net;

import java.nio.ByteBuffer;

public abstract class BidirectionalStream {
    /** Queues the buffer's remaining bytes; endOfStream ends the sending side after them. */
    public abstract void write(ByteBuffer buffer, boolean endOfStream);

    /** Sends what write queued. */
    public abstract void flush();
}
