package app.transfer3;

import android.os.Build;

import app.edit.ConnectionMode;
import app.transfer.EncryptState;
import app.transfer.SecurityFileHelper;
import app.util.StorageScope;

import com.samsung.android.dalvovex.api.TransferStatusType;

import java.io.FileOutputStream;
import java.io.IOException;

import perflog.PerformanceLogger;

/**
 * The data callback of a ReceiverStreamingSession (its progressCallback, TransferPipe kind 26): the
 * session's reader hands every chunk of the item's bytes here, and they are appended to the file.
 */
public final class ReceivedDataWriter {
    private ReceivedDataWriter() {
    }

    /**
     * Appends one chunk and reports progress; the item is finished once all of its bytes are
     * written. Up to API 30 the first block of a cached file is kept encrypted until the file is
     * moved out of the cache (RunnableTask decrypts it there), so it is held back until complete.
     */
    public static void onDataReceived(ReceiverStreamingSession session, byte[] data) {
        synchronized (session) {
            TransferStatusType status;
            synchronized (session.status) {
                status = session.status;
            }
            // Bytes that arrive after the item was stopped or suspended are dropped.
            if (ReceiverStreamingSession.isTerminal(status) || status.isSuspended()) {
                session.logger.logInfoVerbose("writeData", "status is " + status.name() + ", drop " + data.length + " bytes");
                return;
            }
            TransferItem item = session.transferItem;
            byte[] payload = data;
            int length = data.length;
            SecurityFileHelper fileStore = session.fileStore;
            if (Build.VERSION.SDK_INT <= 30 && fileStore != null && item.storageType == StorageScope.CACHE
                    && item.nonDestructiveEditType != ConnectionMode.ORIGINAL) {
                EncryptState converted = fileStore.encryptFile(data, item.size);
                if (!converted.complete) {
                    return;
                }
                payload = converted.buffer;
                length = converted.dataSize;
            }
            FileOutputStream output = session.fileRegistrar.outputStream;
            PerformanceLogger.startTiming(session.fileWriteTrace);
            try {
                if (output == null) {
                    throw new IOException("file is not opened");
                }
                output.write(payload, 0, length);
            } catch (IOException e) {
                session.logger.logError("writeData", "[" + item.url + "] write failed: " + e);
                session.setStatus(TransferStatusType.TRANSPORT_ERROR, null);
                return;
            } finally {
                PerformanceLogger.stopTiming(session.fileWriteTrace);
            }
            session.bytesWritten += length;
            if (session.bytesWritten >= item.size) {
                session.logger.logInfoVerbose("writeData", "[" + item.url + "] all " + session.bytesWritten + " bytes written");
                session.setStatus(TransferStatusType.TRANSPORT_FINISHED, null);
            } else {
                session.setStatus(TransferStatusType.TRANSPORTING, null);
            }
        }
    }

    /**
     * The connection broke while the item was read. A resumable (streaming) transfer lets its
     * session decide, which suspends it; otherwise the item fails.
     */
    public static void onReadFailed(ReceiverStreamingSession session) {
        session.logger.logError("readData", "[" + session.transferItem.url + "] reading failed");
        if (session.streamingEnabled) {
            session.receiverSession.onFailed(new IOException("reading " + session.transferItem.url + " failed"));
            return;
        }
        synchronized (session) {
            session.setStatus(TransferStatusType.TRANSPORT_ERROR, null);
        }
    }
}
