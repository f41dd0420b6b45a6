/*
 * Sends one application payload at a time over a Channel in chunks and tracks acknowledgements.
 * sendData waits for back-pressure to clear, then sendDataInternal copies the payload into the
 * shared buffer, creates pendingResult and blocks on it. Meanwhile a RetransmitTask posted to
 * mainHandler runs sendPending, which writes one chunk per run and reposts itself until the whole
 * payload is written. It then queues a PendingChunk and completes the future. processAckedBytes
 * trims that queue as the receiver reports byte totals, and a change to USER_DISCONNECTED resets
 * the counters, completes any waiting send and wakes blocked callers.
 */
package app.retransmit;

import android.os.Handler;
import android.os.HandlerThread;

import app.events.Channel;
import app.events.RtcLogger;
import app.events.UserSession;
import app.sqlite.ServerRequest;
import listener.SessionListener;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.ReentrantLock;

public final class TransferManager
{
    public static final int USER_DISCONNECTED = 5;
    /**
     * Queue length at which sendData blocks on queueMonitor until processAckedBytes brings the
     * queue back below this value.
     */
    private static final int MAX_PENDING_DATA = 80;
    public final String logTag;
    public final UserSession connectionInfo;
    public PipedInputStream pipeIn;
    public PipedOutputStream pipeOut;
    /**
     * PendingChunk entries in send order, with the oldest unacknowledged payload at the head.
     */
    public final ConcurrentLinkedDeque pendingChunks;
    public SessionListener ackListener;
    public final HandlerThread retransmissionThread;
    public Handler retransmissionHandler;
    /**
     * Shared 2 MiB staging copy of the payload being sent. Only one send uses it at a time,
     * because a send can start only while pendingResult is null.
     */
    public final byte[] buffer;
    public final Handler mainHandler;
    /**
     * Number of bytes in buffer that belong to the current send; sentOffset runs from 0 up to this
     * value.
     */
    public int dataLength;
    /**
     * Bytes written per sendPending run, taken from the transport in setActiveTransport.
     */
    public int chunkSize;
    public Channel transport;
    /**
     * Starts as USER_DISCONNECTED, so sends are rejected until setState moves to another state.
     * sendPending writes only in state 4.
     */
    public int state = USER_DISCONNECTED;

    /**
     * Non-null while a send is in progress. It is checked, created and completed under queueLock,
     * and its text becomes the sender's return value.
     */
    public CompletableFuture pendingResult = null;

    public final Object retransmitMonitor = new Object();
    /**
     * While this is true, sendData waits on retransmitMonitor. setState clears it and notifies
     * waiters on disconnect.
     */
    public boolean retransmitting = false;
    public final ReentrantLock queueLock = new ReentrantLock();
    public final Object queueMonitor = new Object();

    public int sentOffset = 0;
    public int transactionCounter = 0;
    public long totalAckedBytes = 0;
    public long totalSentBytes = 0;
    public long totalEnqueuedBytes = 0;
    public int unusedCounter = 0;
    /**
     * A sendPending call that is not a retransmission and whose id equals this value does nothing.
     */
    public int lastTransaction = 0;

    public TransferManager(Handler mainHandler, ServerRequest config, SessionListener ackListener, UserSession connectionInfo)
    {
        this.logTag = "DataController[" + connectionInfo.sessionId + "]";
        this.ackListener = ackListener;
        // Each manager owns its own HandlerThread, which setState quits on disconnect.
        this.retransmissionThread = new HandlerThread("Retransmission " + connectionInfo.sessionId);
        this.retransmissionThread.start();
        this.retransmissionHandler = new Handler(retransmissionThread.getLooper());
        this.mainHandler = mainHandler;
        this.pendingChunks = new ConcurrentLinkedDeque();
        this.buffer = new byte[2 * 1024 * 1024];
        this.connectionInfo = connectionInfo;
        this.pipeOut = new PipedOutputStream();
        try
        {
            this.pipeIn = new PipedInputStream(pipeOut, 256 * 1024);
        }
        catch (IOException e)
        {
            RtcLogger.error(logTag, "Piped input stream creation failed");
        }
    }

    // Method to send pending data
    public static void sendPending(TransferManager transferManager, int transactionId, boolean isRetransmission)
    {
        // Goes ahead for retransmissions, and for any id other than lastTransaction.
        if (isRetransmission || transactionId != transferManager.lastTransaction)
        {
            int state = transferManager.state;
            final byte[] currentData = transferManager.buffer;

            // Send the next chunk only in state 4 with a connected transport
            if (state == 4 && transferManager.transport.isConnected())
            {
                // The last chunk is cut to what remains. With dataLength 10000 and chunkSize 4096,
                // the runs write 4096, then 4096, then 1808 bytes, leaving sentOffset at 10000.
                int length = ((transferManager.sentOffset + transferManager.chunkSize > transferManager.dataLength) ?
                        transferManager.dataLength - transferManager.sentOffset : transferManager.chunkSize);
                transferManager.transport.write(ByteBuffer.wrap(Arrays.copyOfRange(currentData, transferManager.sentOffset, transferManager.sentOffset + length)));
                transferManager.sentOffset += length;
            }

            // Once the whole payload is written, a copy joins the pending queue to wait for
            // acknowledgement, and the blocked sendDataInternal is released with "success". The
            // null check under queueLock skips this when no send is waiting.
            if (transferManager.sentOffset == transferManager.dataLength)
            {
                transferManager.queueLock.lock();
                if (transferManager.pendingResult != null)
                {
                    transferManager.totalEnqueuedBytes += transferManager.dataLength;
                    transferManager.pendingChunks.add(new PendingChunk(currentData, transactionId, transferManager.dataLength));
                    transferManager.pendingResult.complete("success");
                }
                transferManager.queueLock.unlock();
            }
            else if (transferManager.state != USER_DISCONNECTED)
            {
                transferManager.mainHandler.post(new RetransmitTask(transferManager, transactionId, isRetransmission, 1));
            }
        }
    }

    /**
     * Takes the receiver's running byte total and applies its difference from totalAckedBytes to
     * the queue, starting at the head.
     */
    public final void processAckedBytes(long totalReceivedBytesFromReceiver)
    {
        int bytesAcked = (int) (totalReceivedBytesFromReceiver - totalAckedBytes);
        RtcLogger.debug(logTag, "processAckedBytes totalReceivedBytesFromReceiver: " + totalReceivedBytesFromReceiver + " mTotalAckedBytes "+totalAckedBytes+" bytesAcked: " + bytesAcked + " mPendindDataQueue size: " + pendingChunks.size());
        // A total at or below what is already acknowledged brings no new bytes, so the queue and
        // totals are left unchanged.
        if (totalReceivedBytesFromReceiver <= totalAckedBytes)
        {
            RtcLogger.debug(logTag, "Possible out of order ACK after syncedup with client. So ignoring");
            return;
        }

        // Example: with queued chunks of 1000 and 1000 bytes, totalAckedBytes 0 and a reported
        // total of 1500, bytesAcked is 1500. The first chunk is removed, leaving 500, and then the
        // second chunk's offset becomes 500.
        while (bytesAcked > 0 && pendingChunks.size() > 0)
        {
            PendingChunk pendingBytes = (PendingChunk) this.pendingChunks.peek();
            if (bytesAcked < pendingBytes.data.length - pendingBytes.offset)
            {
                pendingBytes.offset += bytesAcked;
                bytesAcked = 0;
            }
            else
            {
                bytesAcked -= (pendingBytes.data.length - pendingBytes.offset);
                pendingChunks.poll();
                // Removing a chunk can bring the queue under MAX_PENDING_DATA, which wakes a
                // sendData caller blocked on queueMonitor.
                synchronized (queueMonitor)
                {
                    if (this.pendingChunks.size() < MAX_PENDING_DATA)
                    {
                        this.queueMonitor.notifyAll();
                    }
                }
            }
            RtcLogger.debug(logTag, "processAckedBytes while processing pendiig?? "+bytesAcked + " size : " + pendingChunks.size());
        }
        RtcLogger.debug(logTag, "ProcessAckedBytes remaining chunks : " + pendingChunks.size());
        // Stored after trimming so the next call counts only new bytes. onProgress receives the
        // same running total.
        totalAckedBytes = totalReceivedBytesFromReceiver;
        if (ackListener != null)
        {
            ackListener.onProgress(totalReceivedBytesFromReceiver);
        }

        RtcLogger.verbose(logTag, "processAckedBytes END");
    }

    /**
     * Blocks until the posted sendPending runs finish the payload or a disconnect completes the
     * future, then returns that future's text or a rejection message. Because the work is posted
     * to mainHandler, calling this on that handler's thread would block before the task could run.
     */
    public final String sendDataInternal(byte[] data, int dataLength, int dataOffset, int transactionId, boolean isRetransmission) throws InterruptedException, ExecutionException
    {
        // Checking the state and creating pendingResult under queueLock keeps this atomic against
        // sendPending and setState.
        queueLock.lock();
        if (this.state == USER_DISCONNECTED)
        {
            queueLock.unlock();
            RtcLogger.warn(logTag, "Senddata rejected as user is already disconnected");
            return "Send error due to USER_DISCONNECTED";
        }
        if (this.pendingResult != null)
        {
            RtcLogger.debug(logTag, "Unexpected API call, last data still in progress");
            queueLock.unlock();
            return "Last send data in progress. Try again";
        }

        RtcLogger.debug(logTag, "sendDataSyncInternal transaction counter start " + transactionId);
        pendingResult = new CompletableFuture();
        queueLock.unlock();
        RtcLogger.debug(logTag, "Send Data " + dataLength);
        // dataLength must fit in the 2 MiB buffer, and data must hold dataOffset + dataLength
        // bytes, or arraycopy throws.
        this.dataLength = dataLength;
        this.sentOffset = 0;
        try
        {
            System.arraycopy(data, dataOffset, buffer, 0, dataLength);
        }
        catch (RuntimeException e)
        {
            // Clearing pendingResult lets a later send start after a failed copy.
            pendingResult = null;
            throw e;
        }
        // Mode 0 starts the first chunk run.
        mainHandler.post(new RetransmitTask(this, transactionId, isRetransmission, 0));

        String result = (String) pendingResult.get();
        // Cleared once the result arrives, so the next send passes the in-progress check.
        pendingResult = null;
        RtcLogger.debug(logTag, "sendDataSyncInternal transaction counter END" + transactionId);
        return result;
    }

    public final void setActiveTransport(Channel transport)
    {
        RtcLogger.info(logTag, "setActiveTransport " + (transport != null ? transport.getType() : transport));
        this.transport = transport;
        // The chunk size is the transport's available() value. The transport is then handed
        // pipeOut, which is connected to pipeIn.
        this.chunkSize = this.transport.available();

        this.transport.setOutputStream(pipeOut);
    }

    public final void setState(int state)
    {
        // A call with the current state does nothing, so the disconnect cleanup runs once per
        // transition.
        if (this.state != state)
        {
            this.state = state;
            if (state == USER_DISCONNECTED)
            {
                // Queued chunks, byte totals and the transaction counter start again from zero,
                // and the old listener receives no further progress.
                this.pendingChunks.clear();
                this.totalAckedBytes = 0;
                this.totalSentBytes = 0;
                this.transactionCounter = 0;
                this.totalEnqueuedBytes = 0;
                this.ackListener = null;
                this.queueLock.lock();
                // Completing the future releases a sender blocked in sendDataInternal, which then
                // returns "USER DISCONNECTED".
                if (this.pendingResult != null)
                {
                    RtcLogger.error(logTag, "Send error due to USER DISCONNECTED");
                    this.pendingResult.complete("USER DISCONNECTED");
                }
                this.queueLock.unlock();
                try
                {
                    RtcLogger.debug(logTag, "Closing input and output stream");
                    if (transport != null)
                    {
                        transport.setOutputStream(null);
                    }
                    if (pipeIn != null)
                    {
                        pipeIn.close();
                    }
                    if (pipeOut != null)
                    {
                        pipeOut.close();
                    }
                    // retransmissionHandler is set to null under the thread's monitor before the
                    // looper quits.
                    synchronized (retransmissionThread)
                    {
                        retransmissionHandler = null;
                        retransmissionThread.quit();
                    }
                    // Both notifyAll calls wake sendData callers that are waiting for
                    // retransmission or for queue space. They then reach sendDataInternal, which
                    // rejects the disconnected state.
                    synchronized (this.retransmitMonitor)
                    {
                        this.retransmitting = false;
                        retransmitMonitor.notifyAll();
                    }
                    synchronized (this.queueMonitor)
                    {
                        queueMonitor.notifyAll();
                    }
                }
                catch (IOException e)
                {
                    RtcLogger.error(logTag, "EXCEPTION while Closing input and output stream");
                }
                finally
                {
                    // Set to null even if closing throws, so neither pipe is kept after a
                    // disconnect.
                    pipeIn = null;
                    pipeOut = null;
                }
            }
        }
    }

    /**
     * Application entry point. It waits out any retransmission, then waits for queue space, then
     * sends the whole array from offset 0 under a new transaction id.
     */
    public final String sendData(int dataLength, byte[] data) throws InterruptedException, ExecutionException
    {
        RtcLogger.debug(logTag, "SendDataSync from APP start");
        synchronized (retransmitMonitor)
        {
            if (this.retransmitting)
            {
                // A disconnected manager skips the wait, so the call reaches sendDataInternal and
                // gets its rejection message.
                if (this.state != USER_DISCONNECTED)
                {
                    RtcLogger.debug(logTag, "Locking app sendData api as retransmission going on");
                    this.retransmitMonitor.wait();
                    RtcLogger.debug(logTag, " All retransmission completed, waiting over");
                }
            }
        }

        synchronized (queueMonitor)
        {
            // With 80 or more unacknowledged chunks, the caller waits until processAckedBytes or
            // setState notifies.
            if (this.pendingChunks.size() >= MAX_PENDING_DATA)
            {
                if (this.state != USER_DISCONNECTED)
                {
                    RtcLogger.verbose(logTag, "max pending data reached waiting for ACKs. current size " + pendingChunks.size());
                    this.queueMonitor.wait();
                    RtcLogger.verbose(logTag, "Waiting over current queue size " + pendingChunks.size());
                }
            }
        }
        // Ids start at 1 after each reset, because the counter is zeroed on disconnect and
        // incremented here before use.
        int transactionCounter = ++this.transactionCounter;
        String result = this.sendDataInternal(data, dataLength, 0, transactionCounter, false);
        RtcLogger.debug(logTag, "SendDataSync from APP End");
        return result;
    }
}
