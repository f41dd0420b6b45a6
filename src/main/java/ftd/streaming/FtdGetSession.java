/*
 * Drives one HTTP GET download over an OutgoingSession. The constructor copies the file name and
 * folders from the TransferSettings, creates a SecurityFileHelper when a key is given, and starts
 * a one-thread I/O executor. sendRequest queues the GET on the session's write executor instead of
 * sending it on the caller's thread. stopTransfer ends the transfer: it shuts the executor down,
 * records the final status and closes the output stream while holding lock, deletes the partial
 * file unless the transfer completed, and asks the shared StreamingManager to stop any unfinished
 * client.
 */
package ftd.streaming;

import android.text.TextUtils;

import errors.ErrorCode;
import net.protocol.HttpMethod;
import net.protocol.HttpVersion;
import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;
import logging.LoggerFactory;
import ftd.model.TransferSettings;
import transfer.task.RunnableTask;
import app.streaming.OutgoingSession;
import app.streaming.StreamingManager;
import app.streaming.StreamingManager2;
import app.transfer.PeerRole;
import app.transfer.SecurityFileHelper;
import app.transfer.SharedFileStream;
import app.transfer.TransferRateLogger;
import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.SafeThreadPoolExecutor;

import com.samsung.android.upnp.common.ErrorException;

import fileshare.transfer.ItemDescriptor;
import fileshare.transfer.TransferStatus2;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.SecretKey;

public final class FtdGetSession {
    public static final AppLogger LOG = LoggerFactory.getLogger("FtdHttpGetClientSession", "FTD");
    public final String cacheFolder;
    public String contentType;
    public long bytesReceived;
    public final StreamingClientManager client;
    public SecurityFileHelper crypto;
    public final String fileName;
    public String filePath;
    public SafeThreadPoolExecutor ioExecutor;
    /**
     * stopTransfer holds this lock while it updates transferStatus and closes writer.
     */
    public final Object lock;
    public String sessionId;
    public final String sharedFolder;
    public final OutgoingSession session;
    public final TransferSettings request;
    /**
     * This is set only after sendRequest has queued the request successfully.
     */
    public TransferRateLogger requestInfo;
    public final SharedFileStream writer;
    /**
     * Starts at TRANSFER_READY; once it is STOPPED or COMPLETED, stopTransfer no longer changes
     * it.
     */
    public TransferStatus2 transferStatus;

    /**
     * clientManager must be non-null, and settings and its item are read at once, so they must be
     * non-null too.
     */
    public FtdGetSession(TransferSettings settings, OutgoingSession outgoingSession, StreamingClientManager clientManager, SecretKey secretKey) {
        Intrinsics.checkNotNullParameter(clientManager, "mFtdStreamingClient");
        request = settings;
        session = outgoingSession;
        client = clientManager;
        lock = new Object();
        writer = new SharedFileStream(null);
        transferStatus = TransferStatus2.TRANSFER_READY;
        // Without a key, as in preview sessions, crypto stays null.
        if (secretKey != null) {
            LOG.logDebug("FtdHttpGetClientSession", "secure transfer initialize");
            crypto = new SecurityFileHelper(secretKey, 16);
        }
        ItemDescriptor item = settings.item;
        fileName = item.name;
        sharedFolder = settings.sharedFolder;
        cacheFolder = settings.cacheFolder;

        LOG.logMessage(
                "FtdHttpGetClientSession",
                "mFileName: " + fileName + ", mSharedFolder: " + sharedFolder + ", StorageType : " + settings.storageType,
                "mCacheFolder : ".concat(cacheFolder)
                );
        // Payload buffers are appended to one output stream in the order they arrive, so a single
        // thread writes them; a second one could write a later buffer, or the last one that closes
        // the file, before an earlier one.
        LOG.logInfoVerbose("FtdHttpGetClientSession", "Creating executor with 1 thread");
        ioExecutor = ExecutorFactory.newBoundedPool(1, "FtdHttpGetClientSession_ioService");
    }

    /**
     * Does nothing if the writer was never opened. Otherwise it closes the writer and, unless the
     * status is TRANSFER_COMPLETED, deletes the file at filePath so that no partial file remains;
     * a failed delete is only logged.
     */
    public final void closeStream() {
        if (!writer.opened) {
            return;
        }
        writer.closeAll();

        if (transferStatus != TransferStatus2.TRANSFER_COMPLETED) {
            LOG.logInfoVerbose("closeFileStream", "Transfer not completed, delete partially received file");
            if (!new File(filePath).delete()) {
                LOG.logError("closeFileStream", "Error in deleting file!");
            }
        }
    }

    /**
     * Builds a bodiless HTTP/1.1 GET for settings.uri with Connection: close and Content-Length 0.
     * Throws ErrorException if the request text comes out empty.
     */
    public final void sendRequest() throws ErrorException {
        HttpMessage httpRequest = new HttpMessage();
        httpRequest.method = HttpMethod.GET;
        TransferSettings settings = request;
        String str = settings.uri;

        Intrinsics.checkNotNullParameter(str, "uri");
            httpRequest.uri = str;

        httpRequest.httpVersion = HttpVersion.HTTP_1_1;
        httpRequest.setHeader(HeaderName.ACCEPT, "*/*");
        httpRequest.setHeader(HeaderName.CONNECTION, "close");
        httpRequest.setHeader(HeaderName.CONTENT_LENGTH, String.valueOf(0L));
        httpRequest.setHeader(HeaderName.DATE, null);
        httpRequest.setHeader(HeaderName.EXPECT, null);
        httpRequest.setHeader(HeaderName.FROM, null);
        httpRequest.setHeader(HeaderName.HOST, settings.hostName);
        httpRequest.setHeader(HeaderName.LAST_MODIFIED, null);
        httpRequest.setHeader(HeaderName.TRANSFER_ENCODING, null);
        httpRequest.setHeader(HeaderName.USER_AGENT, "DLNA-Host");
        // Clears the custom headers so that only the standard headers set above are sent.
        httpRequest.customHeaders.clear();

        try {
            OutgoingSession ftdOutgoingSession = session;
            String requestHeader = httpRequest.toString();
            if (TextUtils.isEmpty(requestHeader)) {
                throw new ErrorException(ErrorCode.AS_FAILURE, "registerWrite", "Failed to form request header");
            } else {
                RunnableTask currentRequest = new RunnableTask(ftdOutgoingSession, 5, httpRequest);
                ftdOutgoingSession.writeExecutor.submit(currentRequest);
            }
        } catch (ErrorException e) {
            LOG.logDebug("sendRequestPacket", "SendHTTPRequest failed!");
            // The error is rethrown so the caller can shut the I/O executor down.
            throw e;
        }
        // Reached only when queuing succeeded; the rate logger is tagged as receiver and keyed by
        // the request id.
        this.requestInfo = new TransferRateLogger(PeerRole.RECEIVER, settings.requestId);
    }

    /**
     * shutdown lets queued writes finish but accepts no new ones.
     */
    public final void stopTransfer(TransferStatus2 status) {
        LOG.logInfoVerbose("stopFileIOWork", "Shutting down executor service - all pending jobs will be still executed");
        ThreadPoolExecutor executorService = ioExecutor;
        Intrinsics.checkNotNull(executorService);
        executorService.shutdown();

        synchronized (lock) {
            LOG.logInfoVerbose("stopTransfer", "transfer status: " + transferStatus.name() + " -> " + status.name());
            // STOPPED and COMPLETED are final states. For example, a completed transfer stopped
            // with TRANSFER_STOPPED stays COMPLETED, keeps its file, and sends no stop.
            if (transferStatus != TransferStatus2.TRANSFER_STOPPED && transferStatus != TransferStatus2.TRANSFER_COMPLETED) {
                transferStatus = status;
            }
            // From here on, status holds the effective status rather than the requested one.
            status = transferStatus;
            closeStream();
        }

        // Only an unfinished transfer is stopped at the streaming layer, and a failure there is
        // logged, not rethrown.
        if (status != TransferStatus2.TRANSFER_COMPLETED) {
            LOG.logInfoVerbose("stopTransfer", "stopping FTD Get client");
            try {
                StreamingManager2 streamingManager = StreamingManager.streamingManager;
                if (streamingManager == null) {
                    // Fails with an uninitialized-property error if the streaming manager was
                    // never set.
                    Intrinsics.throwUninitializedPropertyAccessException("sStreamingManager");
                    throw null;
                }
                streamingManager.stopClientTransfer(session);
            } catch (ErrorException e) {
                LOG.logDebug("stopTransfer", "StreamingApi.stopClientTransfer failed: " + e.errorCode);
            }
        }
    }
}
