/*
 * Wraps one peer connection for file transfer: connect() initializes the shared RcfManager with
 * the peer details and this session's TransferPipe, then asks it for an RcfClient that later reads
 * and writes go through. Messages are JSON objects built by buildMessageBytes and sent with
 * retries by writeMessage, while readMessage polls the client's queue and decodes UTF-8; raw data
 * moves through readRaw and writeData on the client's UserSession. The closed flag is shared
 * state: a failed connect or shutdown sets it, and connect refuses to run once it is set. The read
 * and write methods dereference connection, so they expect it to hold a client, either from the
 * constructor or from a successful connect.
 */
package fendarex.rcf;

import com.samsung.android.allshare_core.fendarex.network.RcfException;
import com.samsung.quickshare.rcf.RequestUtil$CloudAPIException;

import logbuffer.LogConfig;

import format.StringFormat;

import app.events.CloudSession;
import app.events.RtcLogger;
import app.events.UserSession;
import app.fileshare.TransferPipe;
import app.transfer.PeerConnectionInfo;
import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.SafeThreadPoolExecutor;

import kotlin.jvm.internal.Intrinsics;

import logging.LoggerFactory;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RcfSession2 implements Session {
    public final TransferPipe callback;
    /**
     * Set by a failed connect or by shutdown and never cleared here, so once true this session
     * cannot connect again.
     */
    public final AtomicBoolean closed;
    /**
     * Replaced only after connect succeeds; the read and write methods use whatever client it
     * holds and report failure when that client has no UserSession.
     */
    public RcfClient connection;
    public final String connectionKey;
    public final String closeAction;
    public final RcfManager manager;
    public final String sessionName;
    public final SafeThreadPoolExecutor messageReadingExecutor;
    public final SafeThreadPoolExecutor dataReadingExecutor;
    public final SafeThreadPoolExecutor writingExecutor;
    public final AppLogger logger;
    public final Object lock = new Object();

    public RcfSession2(String sessionName, RcfManager manager, RcfClient connection) {
        Intrinsics.checkNotNullParameter(sessionName, "name");
        Intrinsics.checkNotNullParameter(manager, "manager");
        this.sessionName = sessionName;
        this.manager = manager;
        this.connection = connection;
        // Each executor runs a single thread whose name carries the session name; in this class
        // they are only stopped, by shutdown.
        this.messageReadingExecutor = ExecutorFactory.newSingleThreadExecutor("RcfSession_messageReadingThread_" + sessionName);
        this.dataReadingExecutor = ExecutorFactory.newSingleThreadExecutor("RcfSession_dataReadingThread_" + sessionName);
        this.writingExecutor = ExecutorFactory.newSingleThreadExecutor("RcfSession_writingThread_" + sessionName);
        this.closed = new AtomicBoolean(false);
        LogConfig logConfig = AppLogger.eventLog;
        this.logger = LoggerFactory.getNamedLogger("RcfSession", "FENDAREX", sessionName);
        this.connectionKey = "Connection";
        this.closeAction = "close";
        // The pipe is given this session and is later handed to manager.initialize in connect.
        this.callback = new TransferPipe(23, this);
    }

    /**
     * Returns false before doing anything if the session is already closed; otherwise it either
     * returns true or throws.
     */
    public final boolean connect(PeerConnectionInfo connectionInfo) throws RcfException, ExecutionException {
        PeerInfo peerInfo;
        RcfClient client;
        Intrinsics.checkNotNullParameter(connectionInfo, "connectionInfo");
        if (closed.get()) {
            return false;
        }

        logger.logInfoVerbose("connect", "connecting to " + connectionInfo + "...");

        long startTime = System.currentTimeMillis();
        try {
            peerInfo = new PeerInfo(
                    connectionInfo.requestId,
                    connectionInfo.localPeerId,
                    connectionInfo.serverUrl,
                    connectionInfo.sessionId,
                    connectionInfo.accessToken,
                    connectionInfo.accountServerUrl,
                    connectionInfo.encryptionKey,
                    connectionInfo.connectionChannel,
                    connectionInfo.wifiOnly);
            // Initialization and connection failures both become RcfException, so the catch below
            // treats them the same as exceptions thrown by the manager itself.
            if (!manager.initialize(peerInfo, callback)) {
                throw new RcfException("connect", "initialization failed!");
            }
            client = manager.connect(connectionInfo.targetPeerId);
            if (!client.isConnected()) {
                throw new RcfException("connect", "connection failed!");
            }
        } catch (Exception e) {
            logger.logError("connect", "failed to connect to " + connectionInfo);
            // Marking closed here makes every later connect return false, so a failed attempt
            // cannot be retried on this session.
            closed.set(true);
            throw e;
        }

        logger.logDebug("connect", "connected, it took " + (System.currentTimeMillis() - startTime) + " ms");

        // Assigned only after the isConnected check, so a failed attempt leaves the previous
        // client in place.
        connection = client;
        return true;
    }

    /**
     * Fills data synchronously for the given request and returns requestId on success, or -1 when
     * there is no UserSession or the read fails; e.g. readRaw(7, buf) returns either 7 or -1.
     */
    public final int readRaw(int requestId, byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        UserSession userSession = connection.connection;
        if (userSession == null) {
            RcfClient.LOG.logError("readData", "Session is not initialized!");
            return -1;
        } else if (userSession.readDataSync(requestId, data)) {
            return requestId;
        }
        return -1;
    }

    /**
     * Blocks until a message arrives or the client disconnects; a disconnect, a missing
     * UserSession or a thread interrupt all leave message null and end in RcfException instead of
     * returning null.
     */
    public final String readMessage() throws RcfException {
        RcfClient client = connection;
        UserSession userSession = client.connection;
        byte[] message = null;
        if (userSession == null) {
            RcfClient.LOG.logError("readMessage", "Session is not initialized!");
        } else {
            try {
                while (true) {
                    if (!client.isConnected()) {
                        break;
                    }
                    // The 500 ms timeout lets the loop re-check isConnected between waits instead
                    // of blocking indefinitely on an empty queue.
                    byte[] polled = client.queue.poll(500, TimeUnit.MILLISECONDS);
                    if (polled != null) {
                        message = polled;
                        break;
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }
        if (message == null) {
            throw new RcfException("readMessage", "reading message failed!");
        }
        Charset charset = StandardCharsets.UTF_8;
        Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
        return new String(message, charset);
    }

    /**
     * Wraps the payload under the message type's enum name and, when cleanEnd is true, adds a
     * Connection key with value close beside it; e.g. cleanEnd=true yields one object with the
     * keys "Connection" and the type name, encoded as UTF-8 bytes.
     */
    public final byte[] buildMessageBytes(JSONObject message, MessageType type, boolean cleanEnd) throws JSONException {
        JSONObject jsonMessage = new JSONObject();
        if (cleanEnd) {
            String key = connectionKey;
            String value = closeAction;
            jsonMessage.put(key, value);
        }

        jsonMessage.put(type.name(), message);

        String jsonString = jsonMessage.toString();
        Intrinsics.checkNotNullExpressionValue(jsonString, "toString(...)");

        Charset charset = StandardCharsets.UTF_8;
        Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
        return jsonString.getBytes(charset);
    }

    /**
     * Succeeds only when sendData returns exactly "success"; any other result string, a send
     * exception or a missing UserSession is logged and turned into RcfException.
     */
    public final void writeData(int requestId, byte[] data) throws RcfException {
        UserSession userSession = connection.connection;
        String result;
        if (userSession != null) {
            if (!userSession.disabled) {
                RtcLogger.error(userSession.tag, "Receiver cant send data. its disabled");
                result = "Errors, receiver cant send data";
            } else {
                try {
                    result = userSession.transferManager.sendData(requestId, data);
                } catch (ExecutionException | InterruptedException e) {
                    RtcLogger.error(userSession.tag, "Write error");
                    result = "Error, Internal error while sending data";
                }
            }
            if (Intrinsics.areEqual(result, "success")) {
                return;
            }
            StringFormat.logMessage("Failed to write data! Reason: [", result, "]", RcfClient.LOG, "writeData");
        } else {
            RcfClient.LOG.logError("writeData", "Session is not initialized!");
        }
        throw new RcfException("writeData", "writing data failed!");
    }

    /**
     * Sends one message with acknowledgement, retrying for up to 30 seconds; it returns normally
     * only on a "success" response and otherwise throws RcfException after logging the last
     * failure reason.
     */
    public final void writeMessage(byte[] messageBytes) throws RcfException {
        UserSession userSession = connection.connection;
        if (userSession != null) {
            String TAG_NAME = userSession.tag;
            RtcLogger.info(TAG_NAME, "sendMessage");
            CloudSession cloudSession = userSession.config;
            String response = "Error";
            boolean execValue = false;
            // Without acknowledgement enabled, or when the status is already 5, no send is
            // attempted and the message fails at once.
            if (cloudSession.ackEnabled && userSession.sessionStatus != 5) {
                // The ack id is incremented once before the loop, so every retry of this message
                // reuses the same id.
                userSession.lastAckTid++;
                long startTime = System.currentTimeMillis();
                int count = 0;
                // Time is measured from before the first attempt; e.g. with the status stuck away
                // from 4 and 5, each pass sleeps 2 s, giving about 15 passes before the 30 s limit
                // ends the loop with response still "Error".
                while (System.currentTimeMillis() - startTime < 30000) {
                    try {
                        int status = userSession.sessionStatus;
                        // Only status 4 with a non-null socket sends; a non-success response loops
                        // again straight away, without the 2 s pause.
                        if (status == 4 && cloudSession.socket != null) {
                            response = userSession.sendMessage(userSession.lastAckTid, messageBytes);
                            if (response.equals("success")) {
                                break;
                            }
                        } else if (status == 5) {
                            RtcLogger.warn(TAG_NAME, "Message cant be send due to user disconnected");
                            response = "User disconnected. message send failed";
                            break;
                        } else {
                            RtcLogger.warn(TAG_NAME, "Message cant be send, so retry after 2sec user state " + StringFormat.stateName(userSession.sessionStatus) + " cloud state " + cloudSession.ackEnabled);
                            Thread.sleep(2000L);
                        }
                    } catch (RequestUtil$CloudAPIException e) {
                        RtcLogger.error(TAG_NAME, "sendMessage  CloudAPIException ");
                        response = "Error unable to send message, Local Network issue. Check and try again later";
                    } catch (ExecutionException | InterruptedException | TimeoutException e) {
                        // count only numbers these failures in the log line; it does not limit the
                        // attempts.
                        count++;
                        RtcLogger.error(TAG_NAME, "sendMessage  no ack received with in 3000 ms attempt # " + count);
                        response = "Error unable to send message, May be remote user  not available. Check and try again later";
                    }
                }
            } else {
                response = "Failed deliver, user not online";
                RtcLogger.error(TAG_NAME, "Failed deliver, user not online");
            }
            execValue = response.equals("success");
            if (execValue) {
                return;
            }
            StringFormat.logMessage("Failed to write message! Reason: [", response, "]", RcfClient.LOG, "writeMessage");
        } else {
            RcfClient.LOG.logError("writeMessage", "Session is not initialized!");
        }
        throw new RcfException("writeMessage", "writing message failed!");
    }

    @Override
    public final boolean isClosed() {
        return closed.get();
    }

    @Override
    public final void shutdown() {
        closed.set(true);
        connection.disconnect();
        manager.terminate();
        writingExecutor.shutdown();
        messageReadingExecutor.shutdown();
        dataReadingExecutor.shutdown();
    }
}
