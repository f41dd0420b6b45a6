/*
 * Owns a private copy of the first dataLength bytes of the given buffer, and offset counts how
 * many of those bytes have been acknowledged.
 */
package app.retransmit;

public final class PendingChunk
{
    public final byte[] data;
    public int offset;
    public final int transactionId;

    public PendingChunk(byte[] buffer, int transactionId, int dataLength)
    {
        this.data = new byte[dataLength];
        this.offset = 0;
        System.arraycopy(buffer, 0, data, 0, dataLength);
        this.transactionId = transactionId;
    }
}
