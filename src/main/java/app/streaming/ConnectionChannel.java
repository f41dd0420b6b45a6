/*
 * Runnable that performs one queued write, chosen by kind. Kinds 0 and 1 push a payload to an
 * incoming session. Any other kind appends a received buffer to an FtdGetSession's file. When that
 * transfer ends, it reports the final status to the client's listener and removes the session. The
 * stop check and the file write happen under the session's lock; the listener call and the removal
 * happen after the lock is released.
 */
package app.streaming;

import app.filetransfer.FileTransportHandler;
import app.transfer.SharedFileStream;

import fileshare.transfer.TransferStatus2;

import ftd.streaming.FtdGetSession;
import ftd.streaming.StreamingClientManager;

import java.nio.charset.StandardCharsets;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionChannel implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean isLast;

    public ConnectionChannel(int kind, Object first, Object second, boolean isLast) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.isLast = isLast;
    }

    /**
     * Fixes kind at 1. The payload goes into first and the session into second, which is where run
     * reads them for that kind.
     */
    public ConnectionChannel(IncomingSession incomingSession, byte[] payload, boolean isLast) {
        this.kind = 1;
        this.second = incomingSession;
        this.first = payload;
        this.isLast = isLast;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The first object's string form is written as UTF-8 bytes, but sendPayload is
                // then passed null rather than those bytes.
                byte[] payloadBytes = this.first.toString().getBytes(StandardCharsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(payloadBytes, "getBytes(...)");
                IncomingSession incomingSession = (IncomingSession) this.second;
                if (incomingSession.writePayloadAsync(payloadBytes)) {
                    incomingSession.sendPayload(null, this.isLast);
                }
                return;
            }
            case 1: {
                IncomingSession incomingSession = (IncomingSession) this.second;
                byte[] payload = (byte[]) this.first;
                // sendPayload runs only when writePayloadAsync returns true; otherwise the task
                // ends without any report.
                if (incomingSession.writePayloadAsync(payload)) {
                    incomingSession.sendPayload(payload, this.isLast);
                }
                return;
            }
            default: {
                FtdGetSession ftdGetSession = (FtdGetSession) this.first;
                byte[] buffer = (byte[]) this.second;
                boolean isLast = this.isLast;
                Intrinsics.checkNotNullParameter(buffer, "payload");
                TransferStatus2 statusAfterStop;
                NetworkErrorCode errorCode = null;
                synchronized (ftdGetSession.lock) {
                    TransferStatus2 status = ftdGetSession.transferStatus;
                    // TRANSFER_ERROR serves both as the stop check and as the final status for
                    // every failure below.
                    statusAfterStop = TransferStatus2.TRANSFER_ERROR;
                    if (status == statusAfterStop
                            || status == TransferStatus2.TRANSFER_STOPPED) {
                        FtdGetSession.LOG.logError("handleWriteBuffer", "Transfer is stopped!");
                        // Buffers that arrive after the transfer has stopped are dropped without
                        // notifying the listener.
                        return;
                    }
                    SharedFileStream writer = ftdGetSession.writer;
                    boolean written = false;
                    // bytesWritten starts at the full buffer length and is forced to 0 on a write
                    // exception or a missing stream. An empty buffer also gives 0, so it counts as
                    // a failed write.
                    int bytesWritten = buffer.length;
                    if (writer.outputStream != null) {
                        try {
                            writer.outputStream.write(buffer, 0, bytesWritten);
                        } catch (Exception e) {
                            SharedFileStream.logger.logErrorWithThrowable("write", "error while writing file", e);
                            bytesWritten = 0;
                        }
                    } else {
                        bytesWritten = 0;
                    }
                    if (bytesWritten > 0) {
                        written = true;
                    }
                    if (written && isLast) {
                        FtdGetSession.LOG.logInfoVerbose("handleWriteBuffer", "Transport completed");
                        statusAfterStop = TransferStatus2.TRANSFER_COMPLETED;
                        ftdGetSession.stopTransfer(statusAfterStop);
                        errorCode = null;
                    } else {
                        if (written) {
                            // A successful non-final chunk keeps the session open and skips the
                            // status report.
                            return;
                        }

                        FtdGetSession.LOG.logError("handleWriteBuffer", "StoreContent error!");
                        errorCode = NetworkErrorCode.SEND_FAILED;
                        ftdGetSession.stopTransfer(statusAfterStop);
                    }
                }
                StreamingClientManager client = ftdGetSession.client;
                // getClass throws NullPointerException if the session has no client, before the
                // listener is read.
                client.getClass();
                FileTransportHandler listener = client.listener;
                if (listener != null) {
                    listener.onStatusChanged(ftdGetSession, statusAfterStop, errorCode);
                }
                ftdGetSession.client.removeSession(ftdGetSession);
            }
        }
    }
}
