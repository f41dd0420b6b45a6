/*
 * Runs one of nineteen numbered actions (0 to 18) on a target object, with any other number
 * falling to a default. run() switches on the type fixed at construction and casts the target to
 * the class that branch expects, so a caller must pair each type with a target of the matching
 * runtime class or the cast fails. The branches include socket readers that parse HTTP requests or
 * JSON messages and hand them to session listeners, transfer-session bookkeeping, a button-spacing
 * layout pass, an emoji font metadata load, reconnection handling when a cloud socket connects,
 * and shutdown of the FTCP core. The task itself keeps no mutable state; everything it reads or
 * changes lives on the target, so locking follows the target's own monitors.
 */
package upnp.server;

import app.fendarex.FendaRexManager;
import upnp.UpnpManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Trace;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.L_2;
import androidx.fragment.app.U;

import com.samsung.android.dalvovex.api.TransferStatusType;
import com.samsung.android.upnp.common.ErrorException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

import discovery.DiscoveryRegistry;
import callbacks.ResultCallback;
import checks.PermissionChecker;
import codec.AcceptResultCodec;
import app.solsalix.FtcpProfile;
import format.StringFormat;
import app.solsalix.server.FtcpTransferManager;
import app.solsalix.server.TransferSession;
import app.transfer5.TransferEventHandler;
import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;
import net.jalvovia.HttpParser;
import images.ImageResult;
import app.fileshare2.TransferItem;
import layout.LayoutResult;
import listener.SessionListener;
import app.util.AppLogger;
import fendarex.rcf.IncomingRcfConnection;
import fendarex.rcf.IncomingRcfSession;
import perflog.PerformanceLogger;
import app.fileshare.TransferPipe;
import placement.Anchor;
import placement.LayoutHelper;
import placement.LayoutParams;
import transfer.task.RunnableTask;
import placement.Spacing;
import placement.ViewPlacement;
import net.protocol.HttpMethod;
import net.protocol.HttpVersion;
import provider.ActionRunnable;
import provider.FontResult;
import app.transfer3.ReceiverTransferSession;
import errors.ErrorCode;
import app.events.Channel;
import app.events.CloudSession;
import app.events.KeepAliveTask;
import app.events.KeepAliveTimer;
import app.events.RtcLogger;
import app.events.TransportFactory;
import app.events.UserSession;
import app.events.ViewHelper;
import runtime.Checks;
import app.transfer4.DataReceivedAcknowledgementHandler;
import app.transfer4.SenderTransferSession;
import app.fendarex.state.Dispatcher;
import app.streaming.NetworkErrorCode;
import app.streaming.IncomingSession;
import text.StringUtils;
import typeface.TypefaceBuilder;
import activity.HostActivity;
import uri.UriBuilder;
import masking.DataMasker;

/**
 * Runs one of several deferred actions, chosen by the type given at construction.
 */
public final class TaskRunnable implements Runnable {
    /**
     * The object the selected branch works on; each case casts it to its own class, and case 16
     * accepts null.
     */
    public final Object target;
    /**
     * Selects the branch in run(); it is fixed at construction, so a given instance always
     * performs the same action.
     */
    public final int type;

    public TaskRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Always builds a type 14 task; the acknowledgement id is accepted but not stored.
     */
    public TaskRunnable(DataReceivedAcknowledgementHandler target, long ackId) {
        this.type = 14;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every branch returns after its work, and only cases 10 and 11 loop, so one run performs
        // one action, apart from those two readers, which repeat until their session closes or
        // fails.
        switch (this.type) {
            case 0: {
                // Reads a single HTTP message from the session's socket and passes it to
                // handleIncoming; the loop, if any, is up to the session.
                IncomingTcpSession session = (IncomingTcpSession) this.target;
                Thread.currentThread().setName("IncomingTcpSession::reader");
                try {
                    HttpMessageReader reader = new HttpMessageReader();
                    InputStream inputStream = session.socket.getInputStream();
                    RawHttpMessage msg = reader.read(inputStream);
                    session.handleIncoming(msg);
                } catch (IOException e) {
                    String message = e.getMessage();
                    int tag = session.sessionId;
                    // A null message, or one without "Connection reset", is logged as a client
                    // close for EOFException and as a socket error otherwise; a reset is logged
                    // only as the socket closing.
                    if (message == null || !StringUtils.contains(e.getMessage(), "Connection reset")) {
                        if (e instanceof EOFException) {
                            IncomingTcpSession.LOG.logInfoVerbose("startReading", "[" + tag + "] [CallbackRead] Client closed connection");
                        } else {
                            IncomingTcpSession.LOG.logErrorWithThrowable("startReading", StringFormat.join(tag, "[", "] [CallbackRead] Socket Error"), e);
                        }
                    } else {
                        IncomingTcpSession.LOG.logInfoVerbose("startReading", "[" + tag + "] [CallbackRead] Closing the socket");
                    }
                    // The session is stopped before the notify handler runs, so the handler sees a
                    // stopped session; with no handler the error simply ends the read.
                    session.stop();
                    NetworkEventHandler networkEventHandler = session.notify;
                    if (networkEventHandler != null) {
                        networkEventHandler.handleEvent(session);
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                IncomingSession session = (IncomingSession) this.target;
                // Names the thread after the session id so reader threads of parallel streaming
                // sessions can be told apart.
                Thread.currentThread().setName("IncomingSession::asyncRead " + session.sessionId);
                HttpMessageReader messageReader = new HttpMessageReader();
                RawHttpMessage requestMsg;
                try {
                    Socket socket = session.socket;
                    InputStream inputStream = socket.getInputStream();
                    requestMsg = messageReader.read(inputStream);
                } catch (IOException e3) {
                    // A read failure is reported only while the session is still flagged open;
                    // once open has been cleared, for example after an unknown URL below, the
                    // failure is silent.
                    if (session.open) {
                        IncomingSession.LOG.logErrorWithThrowable("registerRead", "Exception [" + session.server.serverId + "] [" + session.sessionId + "]", e3);
                        session.shutdownSocket();
                        session.listener.onException(session.server, session, NetworkErrorCode.SOCKET_CLOSED);
                        session.removeSession();
                    }
                    return;
                }
                if (session.open) {
                    HttpMessage msg2;
                    try {
                        // A request that cannot be parsed gets a bare HTTP/1.1 400 response and
                        // nothing is registered for it.
                        msg2 = HttpParser.parseMessage(requestMsg.startLine, requestMsg.headers, requestMsg.body);
                    } catch (ErrorException e2) {
                        AppLogger log = IncomingSession.LOG;
                        log.logDebug("callbackRead", "Parsing Failure!");
                        HttpMessage response3 = new HttpMessage();
                        response3.statusCode = 400;
                        response3.httpVersion = HttpVersion.HTTP_1_1;
                        if (session.registerWrite(response3, true) != ErrorCode.AS_SUCCESS) {
                            log.logInfoVerbose("registerWriteWithErrorCode", "Register write failed");
                        }
                        return;
                    }
                    // A parsed message without a URI is logged and dropped without any response.
                    if (msg2.getURI() == null) {
                        IncomingSession.LOG.logError("callbackRead", "Request info couldn't be created [" + session.server.serverId + "] [" + session.sessionId + "]");
                    } else {
                        session.requestMethod = msg2.method;
                        String request = msg2.body;
                        // The remote address is read under the session's writeLock, and the same
                        // string is stored on the session and stamped onto the message.
                        synchronized (session.writeLock) {
                            Socket socket = session.socket;
                            session.remoteIp = socket.getRemoteSocketAddress().toString();
                            msg2.setClientIpAddr(session.remoteIp);
                        }
                        session.connectionHeader = msg2.getHeader(HeaderName.CONNECTION);
                        session.httpVersion = msg2.httpVersion;
                        // The timeout timer is cancelled only once a request with a URI has
                        // arrived, so connections that never send a usable request keep their
                        // timeout.
                        session.timeoutTimer.cancel();
                        FtcpTransferManager ftcpTransferManager = session.listener;
                        if (request != null) {
                            Charset forName = StandardCharsets.UTF_8;
                            request.getBytes(forName);
                        }
                        ftcpTransferManager.getClass();
                        // Only GET is served; any other method is logged and left unanswered.
                        if (msg2.method != HttpMethod.GET) {
                            FtcpTransferManager.LOG.logError("onRequest", "Discarding the request because it is not GET request!");
                        } else {
                            String uri = UriBuilder.toUriString(msg2.getURI());
                            if (uri == null) {
                                FtcpTransferManager.LOG.logError("onRequest", "requestUri is null!");
                            } else {
                                // The stream key is the text after the slash that lastIndexOf
                                // finds, and it must match a pending transfer's URL exactly.
                                int lastSlash = StringUtils.lastIndexOf(uri, "/", 6);
                                String streamUrl = uri.substring(lastSlash + 1);
                                TransferItem transferItem = null;
                                int sessionId = 0;
                                // The lookup runs under the pendingTransfers lock; an unknown key
                                // shuts the socket and clears open, which also silences later read
                                // errors for this session.
                                synchronized (ftcpTransferManager.pendingTransfers) {
                                    transferItem = ftcpTransferManager.findTransferByUrl(streamUrl);
                                    if (transferItem == null) {
                                        FtcpTransferManager.LOG.logError("onRequest", "Discarding request " + streamUrl + " because corresponding url not found!");
                                        session.shutdownSocket();
                                        session.open = false;
                                        return;
                                    }
                                    sessionId = session.sessionId;
                                }
                                FtcpTransferManager.LOG.logInfoVerbose("onRequest", "request for streaming url " + streamUrl + ", server id [" + session.server.serverId + "] session id [" + sessionId + "]");
                                // The TransferSession is put in the sessions map before header
                                // validation, so a failed validation or write has to remove it
                                // again further down.
                                TransferSession transferSession = new TransferSession(session, transferItem);
                                synchronized (ftcpTransferManager.sessions) {
                                    ftcpTransferManager.sessions.put(streamUrl, transferSession);
                                }
                                int status = 200;
                                String header = msg2.getHeader(HeaderName.HOST);
                                // Host is required unless the request is HTTP/1.0; for example an
                                // HTTP/1.1 request without Host yields 400, and one with Host and
                                // a URI keeps 200.
                                if (header != null || msg2.httpVersion == HttpVersion.HTTP_1_0) {
                                    if (msg2.getURI() != null) {
                                        if (msg2.method == HttpMethod.HEAD) {
                                            TransferSession.LOG.logError("validateHeader", "Currently FTCP does not support HEAD request");
                                            status = 503;
                                        }
                                    } else {
                                        TransferSession.LOG.logError("validateHeader", "URI is null");
                                        status = 400;
                                    }
                                } else {
                                    TransferSession.LOG.logError("validateHeader", "There is no HOST field, even if it isn't HTTP 1.0 request");
                                    status = 400;
                                }
                                ErrorCode writeResult;
                                // On any non-200 status an error response is sent, and writeResult
                                // is forced to failure whether or not that send succeeds, so the
                                // session is always removed.
                                if (status != 200) {
                                    TransferSession.LOG.logError("handleGetRequestURI", "Header validation failed");
                                    HttpMessage response = new HttpMessage();
                                    response.statusCode = status;
                                    response.setHeader(HeaderName.CONNECTION, "closeSession");
                                    response.httpVersion = HttpVersion.HTTP_1_1;
                                    if (session.registerWrite(response, true) != ErrorCode.AS_SUCCESS) {
                                        TransferSession.LOG.logError("sendErrorResponse", "Response Sending Failed..");
                                    }
                                    writeResult = ErrorCode.AS_FAILURE;
                                } else {
                                    // A session without a MIME type is served as
                                    // application/octet-stream, and the default is stored back on
                                    // the session.
                                    if (TextUtils.isEmpty(transferSession.mimeType)) {
                                        transferSession.mimeType = "application/octet-stream";
                                    }
                                    HttpMessage response2 = new HttpMessage();
                                    response2.setHeader(HeaderName.CONNECTION, "closeSession");
                                    String mimeType = transferSession.mimeType;
                                    response2.setHeader(HeaderName.CONTENT_TYPE, mimeType);
                                    response2.statusCode = 200;
                                    // The response echoes the request's HTTP version, unlike the
                                    // error paths, which always answer HTTP/1.1.
                                    HttpVersion v = msg2.httpVersion;
                                    response2.httpVersion = v;
                                    long contentLength = transferSession.contentLength;
                                    response2.setHeader(HeaderName.CONTENT_LENGTH, String.valueOf(contentLength));
                                    // If the client sent Transfer-Encoding: chunked, the real
                                    // length set just above is replaced by 0 and the response also
                                    // declares chunked.
                                    if ("chunked".equalsIgnoreCase(msg2.getHeader(HeaderName.TRANSFER_ENCODING))) {
                                        response2.setHeader(HeaderName.CONTENT_LENGTH, String.valueOf((long) 0));
                                        response2.setHeader(HeaderName.TRANSFER_ENCODING, "chunked");
                                    }
                                    writeResult = session.registerWrite(response2, false);
                                }
                                // A failed header write undoes the earlier registration by stream
                                // key, so the item stays pending but has no session.
                                if (ErrorCode.AS_SUCCESS != writeResult) {
                                    FtcpTransferManager.LOG.logError("onRequest", "HandleGetRequest failed for server_id [" + session.server.serverId + "] session_id [" + session.sessionId + "]");
                                    synchronized (ftcpTransferManager.sessions) {
                                        ftcpTransferManager.sessions.remove(streamUrl);
                                    }
                                } else {
                                    // On success the item's byte count and progress are reset
                                    // before TRANSPORTING is reported, so a re-requested item
                                    // restarts from zero.
                                    transferItem.transferredBytes = 0L;
                                    transferItem.progress = 0;
                                    ftcpTransferManager.notifyStatus(transferItem, TransferStatusType.TRANSPORTING);
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 2: {
                ((HostActivity) this.target).invalidateOptionsMenu();
                return;
            }
            case 3: {
                // The stored Runnable runs at most once per assignment, because the field is
                // cleared right after it runs; when it is already null nothing happens.
                androidx.activity.j_2 pending = (androidx.activity.j_2) this.target;
                Runnable runnable = pending.c;
                if (runnable != null) {
                    runnable.run();
                    pending.c = null;
                    return;
                }
                return;
            }
            case 4: {
                androidx.activity.l_2.a((androidx.activity.l_2) this.target);
                return;
            }
            case 5: {
                loadEmojiMetadata();
                return;
            }
            case 6: {
                androidx.fragment.app.t_2 fragment = (androidx.fragment.app.t_2) this.target;
                U manager = fragment.R;
                Bundle savedState = fragment.e;
                // The saved Bundle is handed over and the field is then cleared, so a repeat run
                // passes null instead of restoring the same state twice.
                manager.f.c(savedState);
                fragment.e = null;
                return;
            }
            case 7: {
                Iterator iterator = ((L_2) this.target).n.iterator();
                if (iterator.hasNext()) {
                    iterator.next().getClass();
                    throw new ClassCastException();
                }
                return;
            }
            case 8: {
                androidx.lifecycle.C_2 owner = (androidx.lifecycle.C_2) this.target;
                int counter = owner.c;
                androidx.lifecycle.t_2 registry = owner.g;
                // ON_PAUSE is dispatched only when field c is zero, and ON_STOP only when b is
                // zero and d is set, which can be true from this run or from an earlier one.
                if (counter == 0) {
                    owner.d = true;
                    registry.d(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (owner.b == 0 && owner.d) {
                    registry.d(androidx.lifecycle.l_2.ON_STOP);
                    owner.e = true;
                    return;
                }
                return;
            }
            case 9: {
                IncomingRcfConnection readingSession = (IncomingRcfConnection) this.target;
                try {
                    // Handles a single message: a decrypted null is ignored, and any exception,
                    // including one from the listener, shuts the connection down before onError is
                    // called.
                    JSONObject json = readingSession.decryptMessage(readingSession.readMessage());
                    if (json != null) {
                        readingSession.listener.onMessage(readingSession, json);
                    }
                } catch (Exception e) {
                    readingSession.shutdown();
                    String message = "[" + readingSession.sessionName + "] exception: " + e;
                    IncomingRcfConnection.log.logError("readingThread", message);
                    readingSession.listener.onError(readingSession, e);
                }
                return;
            }
            case 10: {
                IncomingRcfSession messageSession = (IncomingRcfSession) this.target;
                // The closed flag is checked before each read, so a shutdown from another thread
                // ends the loop at the next message boundary rather than mid-read.
                while (true) {
                    try {
                        if (messageSession.closed.get()) {
                            return;
                        }
                        JSONObject json = messageSession.decryptMessage(messageSession.readMessage());
                        // A message may carry both "Data" and "Message" objects; each one present
                        // is forwarded separately, Data first.
                        JSONObject data = json.optJSONObject("Data");
                        TransferPipe owner = messageSession.listener;
                        if (data != null) {
                            owner.onMessage(messageSession, data);
                        }
                        JSONObject message = json.optJSONObject("Message");
                        if (message != null) {
                            owner.onMessage(messageSession, message);
                        }
                        // A message whose connectionKey value equals closeAction shuts the session
                        // down after its payloads have been forwarded.
                        if (Checks.areEqual(json.optString(messageSession.connectionKey), messageSession.closeAction)) {
                            messageSession.shutdown();
                            break;
                        }
                    } catch (Exception exception) {
                        String message = "[" + messageSession.sessionName + "] exception: " + exception;
                        IncomingRcfSession.log.logError("readMessages", message);
                        messageSession.shutdown();
                        messageSession.listener.onError(messageSession, exception);
                        return;
                    }
                }
                return;
            }
            case 11: {
                fendarex.rcf.IncomingTcpSession incomingSession = (fendarex.rcf.IncomingTcpSession) this.target;
                while (true) {
                    try {
                        if (incomingSession.closed.get()) {
                            return;
                        }
                        // Messages here are read as lines and parsed as plain JSON, without the
                        // decryption step used by the two readers above.
                        JSONObject json = incomingSession.parseJson(incomingSession.readLine());
                        JSONObject data = json.optJSONObject("Data");
                        TransferPipe pipe = incomingSession.listener;
                        if (data != null) {
                            // Forwarding a "Data" object returns at once, so that message's
                            // "Message" part and close check are skipped and the reader stops;
                            // only messages without Data keep the loop going.
                            pipe.onMessage(incomingSession, data);
                            return;
                        }
                        JSONObject message = json.optJSONObject("Message");
                        if (message != null) {
                            pipe.onMessage(incomingSession, message);
                        }
                        // The close check compares the value under connectionKey with closeValue
                        // and stops the reader after shutdown.
                        if (Checks.areEqual(json.optString(incomingSession.connectionKey), incomingSession.closeValue)) {
                            incomingSession.shutdown();
                            return;
                        }
                    } catch (Exception exception) {
                        AppLogger appLogger = incomingSession.logger;
                        appLogger.logError("readMessages", "exception: " + exception);
                        incomingSession.shutdown();
                        incomingSession.listener.onError(incomingSession, exception);
                        return;
                    }
                }
            }
            case 12: {
                ((ReceiverTransferSession) this.target).deleteSavedState();
                return;
            }
            case 13: {
                ArrayList array = new ArrayList();
                LinearLayout linearLayout = (LinearLayout) this.target;
                // Collects direct children that are Buttons and not GONE (visibility 8), in child
                // order; if none qualify nothing is posted.
                int size = linearLayout.getChildCount();
                for (int i = 0; i < size; i++) {
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof Button && child.getVisibility() != 8) {
                        array.add(child);
                    }
                }
                LayoutResult result = null;
                if (array.size() != 0) {
                    int parentHeight = linearLayout.getHeight();
                    int parentWidth = linearLayout.getWidth();
                    Rect parentBounds = new Rect(0, 0, parentWidth, parentHeight);
                    ArrayList arrayList = new ArrayList();
                    Iterator viewIterator = array.iterator();
                    while (viewIterator.hasNext()) {
                        // Each button's bounds are taken relative to the LinearLayout, so all gaps
                        // below are in the parent's coordinates.
                        arrayList.add(LayoutHelper.boundsOf(linearLayout, (View) viewIterator.next()));
                    }
                    // LinearLayout orientation 0 is horizontal, so gaps are measured along x; any
                    // other orientation measures along y.
                    LayoutParams params = linearLayout.getOrientation() == 0 ? new LayoutParams(0, parentBounds) : new LayoutParams(1, parentBounds);
                    // With a 300x50 parent and a last button at right 190 and bottom 50, the
                    // sentinel gets left 110+300=410 and top 0+50=50, placing it past the parent's
                    // far edge.
                    Rect lastRect = (Rect) arrayList.get(arrayList.size() - 1);
                    // Sentinel entry so the last view also has a following rect
                    arrayList.add(new Rect(Math.max(0, parentWidth - lastRect.right) + parentWidth, Math.max(0, parentHeight - lastRect.bottom) + parentHeight, parentWidth, parentHeight));
                    // The first button's leading gap is measured from a zero rect, meaning from
                    // the parent's left or top edge.
                    Rect prevRect = new Rect(0, 0, 0, 0);
                    LayoutResult layout = new LayoutResult();
                    layout.placements = new LinkedList<>();
                    layout.parent = linearLayout;
                    int index = 0;
                    while (index < array.size()) {
                        Rect rect = (Rect) arrayList.get(index);
                        int next = index + 1;
                        Rect nextRect = (Rect) arrayList.get(next);
                        Spacing spacing = null;
                        switch (params.orientation) {
                            case 0:
                                // For buttons at [10,0,90,50] and [110,0,190,50] in a 300x50 row,
                                // the first gets left 10, right (110-90)/2=10, and the second gets
                                // left 110-90=20, right (410-190)/2=110; top and bottom are the
                                // distances to the parent bounds.
                                spacing = Spacing.of((rect.left - prevRect.right) - 0, (rect.top - params.bounds.top) - 0, (Math.max(0, nextRect.left - rect.right) / 2) - 0, (params.bounds.bottom - rect.bottom) - 0);
                                break;
                            default:
                                // The vertical case mirrors this: top is the full gap to the
                                // previous button, bottom is half the gap to the next rect (never
                                // negative), and left and right come from the parent bounds.
                                spacing = Spacing.of((rect.left - params.bounds.left) - 0, (rect.top - prevRect.bottom) - 0, (params.bounds.right - rect.right) - 0, (Math.max(0, nextRect.top - rect.bottom) / 2) - 0);
                                break;
                        }
                        View view = (View) array.get(index);
                        ((LinkedList) layout.placements).add(new ViewPlacement(view, spacing));
                        prevRect = rect;
                        index = next;
                    }
                    result = layout;
                }
                if (result != null) {
                    View parentView = (View) result.parent;
                    // The computed placements are applied by a RunnableTask posted to the parent,
                    // so they run on its message queue after this pass.
                    parentView.post(new RunnableTask(result, 0, new Anchor(0, parentView)));
                    return;
                }
                return;
            }
            case 14: {
                DataReceivedAcknowledgementHandler ackHandler = (DataReceivedAcknowledgementHandler) this.target;
                // The sender session is reached through the handler's own session reference rather
                // than through the stored target.
                SenderTransferSession senderSession = ackHandler.session.session;
                senderSession.getClass();
                // The acknowledgement status is reported with zero transferred bytes and a null
                // third argument to the callback.
                TransferItem status = SenderTransferSession.createStatus(senderSession, TransferStatusType.DATA_RECEIVED_ACKNOWLEDGEMENT, null, 6);
                status.transferredBytes = 0L;
                senderSession.callback.onTransferStatusChanged(senderSession, status, null);
                return;
            }
            case 15: {
                SenderTransferSession senderSession = (SenderTransferSession) this.target;
                try {
                    // A failure to save state is only logged, so the performance log is still
                    // flushed for this session.
                    senderSession.saveSessionState();
                } catch (Exception e) {
                    AppLogger appLogger = senderSession.logger;
                    appLogger.logErrorWithThrowable("suspendTransfer", "saving session state exception", e);
                }
                AppLogger perfLog = PerformanceLogger.logger;
                // Total time and summary are logged before the logger for this session id is
                // cleared, since clearing first would leave nothing to report.
                PerformanceLogger.logTotalTime(senderSession.sessionId2);
                String sessionId = senderSession.sessionId2;
                PerformanceLogger.logSummary(sessionId);
                PerformanceLogger.clearLogger(sessionId);
                return;
            }
            case 16: {
                ResultCallback callback = (ResultCallback) this.target;
                // A null target is tolerated here; the callback, when present, always receives a
                // null result.
                if (callback != null) {
                    callback.onResult(null);
                    return;
                }
                return;
            }
            case 17: {
                CloudSession cloudSession = (CloudSession) this.target;
                // The socket's current id is logged next to the id saved at the previous connect,
                // which is kept in pendingMessage.
                String startMessage = "socket onConnect START currentId: " + cloudSession.socket.id + " PreviousId: " + cloudSession.pendingMessage;
                String logTag = cloudSession.logTag;
                RtcLogger.info(logTag, startMessage);
                cloudSession.ackEnabled = true;
                cloudSession.sessionManager.notifyConnectionState(3);
                int con_type = ViewHelper.getInstance(cloudSession.context).getNetworkType();
                // The network change is judged against the type stored at the previous connect,
                // before state is overwritten at the end of this branch.
                boolean state_changes = cloudSession.state != con_type;
                // Only when the connected flag is set does a reconnection pass run; otherwise the
                // socket id and network type are recorded and the method ends.
                if (!cloudSession.connected) {
                    cloudSession.pendingMessage = cloudSession.socket.id;
                    cloudSession.state = con_type;
                    RtcLogger.debug(logTag, "socket onConnect END");
                    return;
                }
                // The pending timeout runnable is removed and the flag cleared, so a second
                // connect does not repeat the pass until the flag is set again.
                cloudSession.handler.removeCallbacks(cloudSession.timeoutRunnable);
                cloudSession.connected = false;
                Iterator sessionIterator = cloudSession.remoteSessions.values().iterator();
                while (sessionIterator.hasNext()) {
                    UserSession userSession = (UserSession) sessionIterator.next();
                    RtcLogger.info(logTag, "re Connection " + userSession.config.userName);
                    // A remote session whose status is 1 and whose user is online again gets a
                    // fresh transport choice; any other session with an active transport is
                    // re-evaluated below.
                    if (userSession.sessionStatus == 1 && cloudSession.isRemoteUserOnline(userSession.sessionId)) {
                        RtcLogger.info(logTag, "Remote User available check success after reconnection");
                        userSession.chooseTransport();
                    } else {
                        RtcLogger.info(userSession.tag, "handleUserReconnection current user state " + StringFormat.stateName(userSession.sessionStatus) + " isReconnection in progress: false");
                        if (userSession.activeTransport != null) {
                            // Network type 2 combined with preferP2p disconnects the session;
                            // every other combination rebuilds or reconnects its transport.
                            if (ViewHelper.getInstance(userSession.context).getNetworkType() != 2 || !userSession.preferP2p) {
                                int network = ViewHelper.getInstance(userSession.context).getNetworkType();
                                // The replacement transport is built for the current network
                                // before it is known whether it will be used; it is discarded when
                                // the existing transport is just reconnected.
                                Channel newTransport = TransportFactory.create(network, userSession.usageOption, userSession.ftTransport, userSession.sctpTransport);
                                KeepAliveTimer keepAlive = userSession.keepAlive;
                                ((Handler) keepAlive.handler).post(new KeepAliveTask(keepAlive, 2));
                                // The transport is swapped only if the network type changed since
                                // the last connect, the new transport's type differs from the
                                // active one, and the session's disabled flag is set.
                                if (state_changes && userSession.activeTransport.getType() != newTransport.getType() && userSession.disabled) {
                                    RtcLogger.info(userSession.tag, "Networktype changed, changing tranport based on usage optiion ::  " + userSession.activeTransport.getType() + " ==> " + newTransport.getType());
                                    userSession.transportStatus = 2;
                                    userSession.sessionStatus = 3;
                                    userSession.transferManager.setState(3);
                                    SessionListener sessionListener = userSession.listener;
                                    if (sessionListener != null) {
                                        sessionListener.updateState(userSession.sessionStatus);
                                    }
                                    Channel activeTransport = userSession.activeTransport;
                                    // The old transport is handed to a task that runs one second
                                    // later, so it is dealt with after the new transport has been
                                    // installed and told to connect.
                                    userSession.workerHandler.postDelayed(new ActionRunnable(20, userSession, activeTransport, false), 1000L);
                                    userSession.activeTransport = newTransport;
                                    userSession.transferManager.setActiveTransport(newTransport);
                                    userSession.activeTransport.connect();
                                } else {
                                    // When no swap is needed, the existing transport reconnects in
                                    // place.
                                    userSession.activeTransport.reconnect();
                                }
                            } else {
                                userSession.disconnect(false);
                            }
                        }
                    }
                }
                // The current socket id and network type are saved so the next connect can compare
                // against them.
                cloudSession.pendingMessage = cloudSession.socket.id;
                cloudSession.state = con_type;
                RtcLogger.debug(logTag, "socket onConnect END");
                return;
            }
            case 18: {
                stopCore();
                return;
            }
            default: {
                ((ImageResult) this.target).getClass();
                return;
            }
        }
    }

    private final void loadEmojiMetadata() {
        // All reads of field i happen under the lock in field e, so the result callback is checked
        // again after loading in case it was cleared meanwhile.
        androidx.emoji2.text.n_2 loader = (androidx.emoji2.text.n_2) this.target;
        synchronized (loader.e) {
            // With no DataMasker in field i there is nobody to notify, so the load is skipped
            // entirely.
            if (loader.i == null) {
                return;
            }
        }
        try {
            FontResult fontResult = loader.c();
            int resultCode = fontResult.resultCode;
            if (resultCode == 2) {
                synchronized (loader.e) {
                }
            }
            // Any non-zero result code becomes a RuntimeException, which the outer catch turns
            // into an onFailed report.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ')');
            }
            Dispatcher emojiMetadata;
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                AcceptResultCodec acceptResultCodec = loader.d;
                Context context = loader.b;
                acceptResultCodec.getClass();
                Typeface typeface = TypefaceBuilder.create(context, new FontResult[]{fontResult}, 0);
                MappedByteBuffer buffer = DataMasker.map(loader.b, fontResult.uri);
                // Both the typeface and the mapped font file are required; a missing one fails the
                // load with "Unable to open file.".
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    // The trace sections nest, and each is ended in its own finally block, so they
                    // stay balanced even when building the metadata throws.
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    emojiMetadata = new Dispatcher(typeface, PermissionChecker.read(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // The callback is invoked while holding the lock in field e, which keeps it from being
            // swapped during the call.
            synchronized (loader.e) {
                DataMasker masker = loader.i;
                if (masker != null) {
                    masker.onLoaded(emojiMetadata);
                }
            }
            // b() is called after both the success report and the failure report below, so it runs
            // whatever the outcome.
            loader.b();
        } catch (Throwable throwable) {
            // Every Throwable from fetching, building or the success callback is reported through
            // onFailed, if a callback is still present.
            synchronized (loader.e) {
                DataMasker masker = loader.i;
                if (masker != null) {
                    masker.onFailed(throwable);
                }
            }
            loader.b();
        }
    }

    private final void stopCore() {
        // The handler is first removed from the current profile's listeners, outside the class
        // lock, so the profile is read twice: once here and once under the lock.
        TransferEventHandler eventHandler = (TransferEventHandler) this.target;
        eventHandler.getClass();
        FtcpProfile core = DiscoveryRegistry.profile;
        // With no profile the removal is only logged, and shutdown still continues.
        if (core == null) {
            DiscoveryRegistry.logger.logError("unregisterDeviceChangeListener", "FTCP API is not initialized!");
        } else {
            core.listeners.remove(eventHandler);
        }
        // Stopping and clearing the static profile under the DiscoveryRegistry class lock keeps
        // two concurrent stops from both calling stopProfile on the same profile.
        synchronized (DiscoveryRegistry.class) {
            FtcpProfile activeCore = DiscoveryRegistry.profile;
            if (activeCore == null) {
                DiscoveryRegistry.logger.logDebug("terminateFTCP", "Already terminated!");
            } else {
                try {
                    // Lets the compiler accept the ErrorException catch below
                    if (false) {
                        throw (ErrorException) null;
                    }
                    // An ErrorException from stopProfile is treated as an already terminated core,
                    // and the profile is cleared either way.
                    activeCore.stopProfile();
                } catch (ErrorException e) {
                    DiscoveryRegistry.logger.logDebug("terminateFTCP", "FTCP Already terminated");
                }
                // Clearing the static reference makes any later stop take the "Already terminated"
                // path.
                DiscoveryRegistry.profile = null;
            }
        }
        // The control point (UPnP type 1) and the FendaRex sender are stopped whether or not a
        // core was running, mirroring the start (TransferTask start-core branch).
        UpnpManager.terminateUpnp(1);
        FendaRexManager.stopSender();
        TransferEventHandler.LOG.logDebug("handleStopCore", "Core stop finished");
    }
}
