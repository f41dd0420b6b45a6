/*
 * Handles the receiving side of a UPnP file-transfer service. Incoming actions (create, transport,
 * cancel, close, preview, transcoding update) arrive as ActionInfo requests with argument maps;
 * each is validated, answered with an action response or a fault, and reflected in the shared
 * sessions map. Sessions are keyed by a generated id, and every compound access synchronizes on
 * that map. Status changes go to subscribed control points as property-set events through
 * notifyStatusWithItemUri, which needs the session to still be in the map to find the peer
 * address. Per-file download status arrives through onStatusChanged, which updates counters,
 * informs the TransferCallbacks listener and starts file processing for accepted sessions.
 * fileTransportServiceType must be assigned before any successful response is sent.
 */
package app.filetransfer;

import upnp.server.InterfaceAddress;
import upnp.server.NetworkLayer;
import upnp.server.ConsumerDispatcher;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.util.AcceptResult;
import app.util.AcceptResultUtils;
import app.util.ShareLiveInboundUtils;
import app.util.StorageScope;
import app.util.AppLogger;
import app.util.CpArgument;
import app.util.CommonUtils;
import app.util.IpAddressUtil;
import app.util.IntervalChecker;

import app.fileshare.FileTransferTask;
import app.fileshare.ActionRunnable;

import logbuffer.LogConfig;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.TranscodingStatus;
import com.samsung.android.upnp.common.ErrorException;

import kotlin.jvm.internal.Intrinsics;

import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.TransferHost;
import fileshare.transfer.TransferStatus2;
import fileshare.transfer.ItemDescriptor;
import fileshare.transfer.ClearCacheTask;
import fileshare.transfer.ReceiverUtils;

import app.transfer.FileUtils;
import app.transfer.SecurityFileHelper;
import app.transfer.TransferRateLogger;

import app.upnp.action.ActionInfo;
import net.jalvovia.HttpStatus;
import errors.ErrorCode;
import app.upnp3.EventControl;
import upnp.subscription.ServerControl;
import app.ui.ResultFuture;
import app.rx.StatusConsumer;
import app.streaming.NetworkErrorCode;
import ftd.streaming.FtdGetSession;
import ftd.streaming.StreamingClientManager;
import ftd.model.TransferSettings;
import ftd.model.TransferProgressInfo;
import app.fileshare.notify.TransferCallbacks;
import app.fileshare.notify.SessionEventTask;
import app.fileshare.notify.SessionEventTask2;
import app.edit.NonDestructiveEditItem;
import app.edit.ConnectionMode;
import transcode.TranscodingState;
import app.solsalix.StringHelpers;
import app.text.StringFormat;
import uri.UriBuilder;
import logging.LoggerFactory;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class FileTransportHandler {
    /**
     * Shared logger for this handler. It is created once in the static block under the tag pair
     * shown there.
     */
    public static final AppLogger logger;
    /**
     * Matches a dotted address of four digit groups and captures the last two groups with their
     * dot. For an outgoing address whose last octets are 1 and 20, group 1 is "1.20";
     * insertSession builds the id suffix from it.
     */
    public static final Pattern ipAddressPattern;
    /**
     * Service type placed in every successful action response. sendSyncResponse throws an
     * uninitialized-property error if it is still null, so it must be set before the first request
     * is answered.
     */
    public String fileTransportServiceType;
    public String localAddress;
    /**
     * Passed unchanged to EventControl.sendEventToCp with every event this handler sends.
     */
    public String deviceId;
    /**
     * 128-bit AES key made in the constructor. The same key is handed to the
     * StreamingClientManager, so both sides share it for the handler's lifetime.
     */
    public final SecretKey sessionKey;
    public final StreamingClientManager streamingClient;
    /**
     * Session id string to FtdSessionInfo. Preview sessions are stored under their request id
     * instead. Multi-step reads and writes lock on this map; a session removed here can no longer
     * receive events, because notifyStatusWithItemUri takes the peer address from it.
     */
    public final HashMap sessions = new HashMap();
    /**
     * ControlPointInfo entries used to route events. Guarded by its own monitor.
     * notifyStatusWithItemUri searches it and also appends placeholder entries when no subscriber
     * matches.
     */
    public final ArrayList subscribers = new ArrayList();
    /**
     * Counter used as the id prefix. incrementAndGet runs before use, so the first session id
     * starts with 112, the next with 113, and so on.
     */
    public final AtomicInteger sessionCounter = new AtomicInteger(111);
    /**
     * Construction time in milliseconds, placed between the counter and the address suffix in each
     * id. It keeps ids from different handler instances apart even though the counter restarts at
     * the same value.
     */
    public final String sessionIdSeed = String.valueOf(System.currentTimeMillis());
    public final HashMap pendingRequests = new HashMap();
    public final LoggerFactory responseHeaders = new LoggerFactory(20);
    public final IpAddressUtil ipAddressChecker = new IpAddressUtil();
    public final LoggerFactory secondaryLock = new LoggerFactory(21);
    /**
     * Receives session and item events. Every call site casts it to TransferCallbacks; most check
     * it for null first, but updateProgress relies on its caller having checked.
     */
    public TransferHost listener;
    /**
     * Held weakly so this handler does not keep the Context alive. Every use is followed by
     * checkNotNull, so a collected context makes that call throw instead of continuing with null.
     */
    public final WeakReference contextRef;

    static {
        LogConfig config = AppLogger.eventLog;
        logger = LoggerFactory.create("FileTransportHandler", "FTD");
        ipAddressPattern = Pattern.compile("^\\d+[.]\\d+[.](\\d+[.]\\d+)$");
    }

    /**
     * Throws NoSuchAlgorithmException when the platform has no AES key generator. The key is
     * generated once and shared with the streaming client created here.
     */
    public FileTransportHandler(Context context) throws NoSuchAlgorithmException {
        AppLogger log = SecurityFileHelper.log;
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(128);
        SecretKey generateKey = keyGen.generateKey();
        this.sessionKey = generateKey;
        this.streamingClient = new StreamingClientManager(generateKey);
        // Registers this handler on the streaming client before any session can start, so
        // callbacks from that client reach this instance.
        this.streamingClient.listener = this;
        this.contextRef = new WeakReference(context);
    }

    /**
     * Returns the tracker stored in session.extras2 under key, or a new one, and always writes it
     * back under the same lock. Repeated calls with the same key therefore return the same object,
     * which lets the halves of a non-destructive edit pair meet in onStatusChanged.
     */
    public static NonDestructiveEditItem getOrCreateTracker(FtdSessionInfo session, String key) {
        NonDestructiveEditItem tracker;
        synchronized (session.extras2) {
            if (session.extras2.containsKey(key)) {
                Object o = session.extras2.get(key);
                Intrinsics.checkNotNull(o);
                tracker = (NonDestructiveEditItem) o;
            } else {
                tracker = new NonDestructiveEditItem();
            }
            Intrinsics.checkNotNull(key);
            NonDestructiveEditItem value = (NonDestructiveEditItem) session.extras2.put(key, tracker);
        }
        return tracker;
    }

    /**
     * Reads SessionID and ItemDescriptor out of an action's argument map. The last matching entry
     * wins for each one. When the descriptor is missing or unparsable, items is an empty list.
     * When SessionID is missing, mSessionId is the empty string, which no generated id equals.
     */
    public static TransportRequestItemsResult parseTransferRequest(HashMap hashMap) {
        String mSessionId2 = "";
        ArrayList list2 = new ArrayList();

        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            String str = (String) entry.getKey();
            String str2 = (String) entry.getValue();

            boolean isEqual = q3.i_2.E(str, "SessionID");

            if (isEqual) {
                mSessionId2 = str2;
            } else if (q3.i_2.E(str, "ItemDescriptor")) {
                AppLogger log = FtdSupport.LOG;
                // The list is replaced before parsing, so a descriptor that fails to parse leaves
                // an empty item list rather than items from an earlier entry.
                list2 = new ArrayList();
                String unescape = UriBuilder.unescape(str2);

                if (TextUtils.isEmpty(unescape)) {
                    FtdSupport.LOG.logError("parseItemDescriptor", "Unescaped xml string is empty");
                } else {
                    Pattern compile = Pattern.compile("&");
                    // A bare ampersand is illegal in XML and would make the parser reject the
                    // whole descriptor, so each one is replaced with a fixed token before parsing.
                    String replaceAll = compile.matcher(unescape).replaceAll("0xu0026");
                    DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();

                    DocumentBuilder parse;
                    try {
                        parse = newInstance.newDocumentBuilder();
                        Intrinsics.checkNotNull(parse);
                    } catch (ParserConfigurationException e) {
                        FtdSupport.LOG.logError("parseItemDescriptor", "parseItemDescriptor failed: couldn't create document builder");
                        continue;
                    }

                    // The descriptor may hold several sibling Item elements, while a document
                    // needs a single root; wrapping in one root element lets all of them parse
                    // together.
                    String replaceAll2 = "<root>" + replaceAll + "</root>";

                    Document parse2;
                    try {
                        StringReader stringReader = new StringReader(replaceAll2);
                        parse2 = parse.parse(new InputSource(stringReader));
                        Intrinsics.checkNotNull(parse2);
                    } catch (SAXException e) {
                        FtdSupport.LOG.logErrorWithThrowable("parseItemDescriptor", "Error in parsing file!", e);
                        continue;
                    } catch (IOException e) {
                        FtdSupport.LOG.logErrorWithThrowable("parseItemDescriptor", "Error in parsing file!", e);
                        continue;
                    }

                    NodeList elementsByTagName = parse2.getElementsByTagName("Item");
                    int length = elementsByTagName.getLength();

                    for (int i = 0; i < length; i++) {
                        Node item = elementsByTagName.item(i);
                        // Node type 1 is the DOM element type. Only element nodes named Item are
                        // turned into descriptors.
                        if (Intrinsics.areEqual(item.getNodeName(), "Item") && item.getNodeType() == 1) {
                            try {
                                ItemDescriptor itemDescriptor3 = new ItemDescriptor((Element) item);
                                list2.add(itemDescriptor3);
                            } catch (ErrorException e) {
                                // An invalid Item stops reading the remaining ones. Descriptors
                                // already added stay in the list and are still returned.
                                break;
                            }
                        }
                    }
                }
            }
        }

        TransportRequestItemsResult result = new TransportRequestItemsResult();
        result.mSessionId = mSessionId2;
        result.items = list2;

        return result;
    }

    /**
     * Faults go out with HTTP 500 and an empty second argument. This is the form UPnP uses for
     * failed control actions, and the body comes from FtdSupport for the given code.
     */
    public static void sendUpnpError(ActionInfo actionInfo, ErrorCode upnpErrorCode) {
        String buildFaultResponse = FtdSupport.buildFaultResponse(upnpErrorCode);
        actionInfo.sendResponse(HttpStatus.INTERNAL_SERVER_ERROR, "", buildFaultResponse);
    }

    /**
     * Does nothing except log when the id is unknown. For a known session it clears saved state,
     * stops the streaming-client session and sends the status event. The session stays in the map,
     * so later events can still find its peer address.
     */
    public final void cancelSession(String sessionId, TransferStatus2 status) {
        FtdSessionInfo session = (FtdSessionInfo) this.sessions.get(sessionId);

        AppLogger log = logger;
        if (session != null) {
            stopStreaming(session);

            try {
                this.streamingClient.stopSession(sessionId);
            } catch (Exception e) {
                // stopSession throws ErrorException without declaring it
                if (!(e instanceof ErrorException)) {
                    throw e;
                }
                log.logInfoVerbose("cancelSession", "StopStreamingClientSession failed, no transfer active for cancelled session");
            }

            notifyStatus(sessionId, status);
        }

        // The map is read again here. The message therefore reports whether the session is still
        // registered after the cancel, not whether it was found at the start.
        log.logInfoVerbose("cancelSession",
                this.sessions.get(sessionId) != null ? "CancelSession Success : " + status : "CancelSession FAILED. No Session Exists");
    }

    /**
     * Used when the receiver declines or times out. Saved state and the streaming session are
     * stopped right away. The rest runs later: a ClearCacheTask built with mode 2 goes into the
     * chain below, and a StatusConsumer carries the same status.
     */
    public final void cancelTransfer(FtdSessionInfo session, TransferStatus2 status) {
        stopStreaming(session);

        try {
            StreamingClientManager streamingClientManager = this.streamingClient;
            String transportSessionId = session.sessionId;
            Intrinsics.checkNotNull(transportSessionId);
            streamingClientManager.stopSession(transportSessionId);
        } catch (Exception e) {
            // stopSession throws ErrorException without declaring it
            if (!(e instanceof ErrorException)) {
                throw e;
            }
            logger.logInfoVerbose("cancelSession", "StopStreamingClientSession failed, no transfer active for cancelled session");
        }

        ClearCacheTask clearCacheTask = new ClearCacheTask(this, session, status, 2);
        o2.a_2 observeOn = new x2.a_2(clearCacheTask).e(I2.e_2.c_2);
        StatusConsumer action1 = new StatusConsumer(3, status);
        observeOn.c(new w2.b_2(action1));
    }

    /**
     * Creates the session first, so an invalid argument map is rejected with INVALID_ARGS before
     * anything is sent. The success response with the new SessionID is sent before the accept
     * decision, so the peer learns the id even if the receiver later declines.
     */
    public final void createSession(ActionInfo request, HashMap requestData, String requesterIpAddress) {
        AcceptResult acceptResult;
        FileShareDeviceSessionInfo insertedSession;
        try {
            insertedSession = insertSession(requestData, requesterIpAddress, request.session.getParseLocalAddress());
        } catch (ErrorException e) {
            sendUpnpError(request, ErrorCode.UPNP_ERR_INVALID_ARGS);
            return;
        }

        AppLogger log = CommonUtils.logger;
        Object obj = this.contextRef.get();
        Intrinsics.checkNotNull(obj);

        JSONObject fsaMetaInfo = CommonUtils.getFsaMetaInfo((Context) obj);
        String sessionId = insertedSession.sessionId;

        ArrayList params = new ArrayList();
        params.add(new CpArgument("SessionID", sessionId));
        params.add(new CpArgument("FsaMetadata", fsaMetaInfo.toString()));

        sendSyncResponse(ErrorCode.AS_SUCCESS, "CreateSession", params, request);

        // A session with serviceVersion 0 or below is auto-accepted when ShareLive inbound is not
        // supported. Every other case asks AcceptResultUtils, passing the session's requestId.
        if (insertedSession.serviceVersion <= 0) {
            Object obj1 = this.contextRef.get();
            Intrinsics.checkNotNull(obj1);
            boolean isShareLiveInboundSupported = ShareLiveInboundUtils.isShareLiveInboundSupported((Context) obj1);

            if (!isShareLiveInboundSupported) {
                acceptResult = AcceptResult.ACCEPT;
            } else {
                AppLogger log1 = AcceptResultUtils.log;
                acceptResult = AcceptResultUtils.queryAcceptResult((Context) this.contextRef.get(), insertedSession.requestId, 0L);
            }
        } else {
            AppLogger log1 = AcceptResultUtils.log;
            acceptResult = AcceptResultUtils.queryAcceptResult((Context) this.contextRef.get(), insertedSession.requestId, 0L);
        }

        FtdSessionInfo ftdSessionInfo;

        // The session is looked up again because it may have been removed, for example by a
        // CancelSession action, while the accept query was running. When it is gone, nothing
        // further is sent.
        synchronized (this.sessions) {
            ftdSessionInfo = (FtdSessionInfo) this.sessions.get(sessionId);
        }

        if (ftdSessionInfo != null) {
            logger.logInfoVerbose("handleAcceptResult", "sessionId : " + sessionId + ", acceptResult : " + acceptResult);

            // On DECLINE or TIME_OUT, cancelTransfer receives the matching receiver status and the
            // method returns without sending READY.
            if (acceptResult == AcceptResult.DECLINE || acceptResult == AcceptResult.TIME_OUT) {
                TransferStatus2 status = TransferStatus2.RECEIVER_ACCEPT_DECLINE;

                if (acceptResult == AcceptResult.TIME_OUT) {
                    status = TransferStatus2.RECEIVER_ACCEPT_TIMEOUT;
                }

                cancelTransfer(ftdSessionInfo, status);
                return;
            }

            // The stored accept result later decides in onStatusChanged whether a completed file
            // is processed (ACCEPT) or streaming is stopped (DECLINE or TIME_OUT).
            ftdSessionInfo.transferState = acceptResult;
            TransferHost fileShareDeviceIf = this.listener;
            if (fileShareDeviceIf != null) {
                // The listener may refuse the session. In that case TRANSFER_STOPPED is sent and
                // the session is removed, so READY is never sent for it.
                boolean onCreateSessionRequest = ((TransferCallbacks) fileShareDeviceIf).onCreateSessionRequest(insertedSession);
                logger.logInfoVerbose("createSession", "Notify about the session " + sessionId + ", accepted " + onCreateSessionRequest);

                if (!onCreateSessionRequest) {
                    Intrinsics.checkNotNull(sessionId);
                    // Notified while the session is still known, as the event goes to its address.
                    notifyStatus(sessionId, TransferStatus2.TRANSFER_STOPPED);
                    synchronized (this.sessions) {
                        HashMap hashMap = this.sessions;
                        FtdSessionInfo removed = (FtdSessionInfo) hashMap.remove(sessionId);
                    }
                    logger.logDebug("createSession", "Send TRANSFER_STOPPED for CreateSession. User Not interested");
                    return;
                }
            } else {
                StringFormat.logJoined("No listener to notify about the session ", sessionId, " ! UI must be disconnected?", logger,
                        "createSession");
            }

            Intrinsics.checkNotNull(sessionId);
            // Reached when the listener accepted the session or no listener is attached. The peer
            // is told it may start sending items.
            notifyStatus(sessionId, TransferStatus2.TRANSFER_READY);
        }
    }

    /**
     * Deletes the request's saved state asynchronously while holding the session's monitor, so
     * calls from different threads for the same session do not overlap. It needs the context to
     * still exist.
     */
    public final void stopStreaming(FtdSessionInfo fileTransportSessionInfo) {
        synchronized (fileTransportSessionInfo) {
            Object obj = this.contextRef.get();
            Intrinsics.checkNotNull(obj);

            Context context = (Context) obj;
            ReceiverUtils.deleteSavedStateAsync(fileTransportSessionInfo.requestId, context);
        }
    }

    /**
     * Handles CancelSession and CloseSession. The copy of the session is taken under the map lock
     * before anything is torn down, and that copy is what the listener receives. An unknown
     * session id, or any other action name, gets INVALID_ARGS.
     */
    public final void dispatchAction(ActionInfo request, HashMap requestData, String actionName) {
        ArrayList outParams = new ArrayList();

        TransportRequestItemsResult requestItems = parseTransferRequest(requestData);

        StringBuilder message = new StringBuilder(actionName);
        message.append(" Action received for session_id [");
        message.append(requestItems.mSessionId);
        message.append("]");
        // Logged at error level although it is the normal entry trace; the message names the
        // action and session id.
        logger.logError("dispatchAction", message.toString());

        FileShareDeviceSessionInfo fileShareDeviceSessionInfo;
        synchronized (this.sessions) {
            if (!this.sessions.containsKey(requestItems.mSessionId)) {
                fileShareDeviceSessionInfo = null;
            } else {
                FtdSessionInfo mSession = (FtdSessionInfo) this.sessions.get(requestItems.mSessionId);

                if (actionName.equals("CancelSession")) {
                    Intrinsics.checkNotNull(mSession);
                    fileShareDeviceSessionInfo = new FileShareDeviceSessionInfo(mSession);
                } else if (actionName.equals("CloseSession")) {
                    AppLogger log = FileShareDeviceSessionInfo.logger;
                    Intrinsics.checkNotNull(mSession);
                    fileShareDeviceSessionInfo = new FileShareDeviceSessionInfo(mSession);
                    // A close drops the queued items before the session is stopped.
                    mSession.pendingItems.clear();
                } else {
                    fileShareDeviceSessionInfo = null;
                }
            }
        }

        if (fileShareDeviceSessionInfo != null) {
            Object mSession2;
            synchronized (this.sessions) {
                mSession2 = this.sessions.get(requestItems.mSessionId);
            }
            if (mSession2 != null) {
                stopStreaming((FtdSessionInfo) mSession2);
            }
            try {
                // Any exception from stopping the streaming session is only logged. The peer still
                // gets a success response.
                this.streamingClient.stopSession(requestItems.mSessionId);
            } catch (Exception e) {
                logger.logDebug("dispatchAction", "StopStreamingClientSession failed for ".concat(actionName));
            }

            if (this.listener != null) {
                if (actionName.equals("CancelSession")) {
                    TransferHost fileShareDeviceIf = this.listener;
                    Intrinsics.checkNotNull(fileShareDeviceIf);
                    TransferCallbacks callbacks = (TransferCallbacks) fileShareDeviceIf;
                    ReceiverService receiverService = callbacks.service;
                    Handler mainThreadHandler4 = receiverService.handler;
                    Intrinsics.checkNotNull(mainThreadHandler4);
                    // CancelSession is posted to the ReceiverService main handler and CloseSession
                    // to the callbacks' event handler. Either way the listener runs after this
                    // method returns.
                    mainThreadHandler4.post(new SessionEventTask2(fileShareDeviceSessionInfo, receiverService, 0));
                } else if (actionName.equals("CloseSession")) {
                    TransferHost fileShareDeviceIf = this.listener;
                    Intrinsics.checkNotNull(fileShareDeviceIf);
                    TransferCallbacks callbacks = (TransferCallbacks) fileShareDeviceIf;
                    SessionEventTask closeSessionTransferEvent = new SessionEventTask(fileShareDeviceSessionInfo, callbacks, 0);
                    callbacks.eventHandler.post(closeSessionTransferEvent);
                }
            }

            sendSyncResponse(ErrorCode.AS_SUCCESS, actionName, outParams, request);

            // Only a cancel sends TRANSFER_STOPPED. It must be sent before the removal below,
            // because the event's target address is read from the session entry.
            if (actionName.equals("CancelSession")) {
                notifyStatus(requestItems.mSessionId, TransferStatus2.TRANSFER_STOPPED);
            }

            synchronized (this.sessions) {
                FtdSessionInfo removed = (FtdSessionInfo) this.sessions.remove(requestItems.mSessionId);
            }
        } else {
            sendUpnpError(request, ErrorCode.UPNP_ERR_INVALID_ARGS);
        }

        logger.logInfoVerbose("dispatchAction",
                actionName.concat(fileShareDeviceSessionInfo != null ? " Found Session" : " FAILED. No session exists"));
    }

    /**
     * Returns the session's label, or null for an unknown id. notifyStatusWithItemUri compares
     * this label with subscription ids to choose the subscriber.
     */
    public final String getSessionAddress(String sessionId) {
        synchronized (this.sessions) {
            FileShareDeviceSessionInfo sessionInfo8 = (FtdSessionInfo) this.sessions.get(sessionId);
            return sessionInfo8 != null ? sessionInfo8.label : null;
        }
    }

    /**
     * Builds a session from the raw arguments, records the requester address and registers it
     * under a fresh id. ErrorException is thrown for empty requests and for an outgoing IPv4
     * address that does not fit the four-group pattern.
     */
    public final FtdSessionInfo insertSession(HashMap hashMap, String str, String str2) throws ErrorException {
        AppLogger log = logger;

        StringBuilder message = new StringBuilder("Handling for data: ");
        message.append(hashMap);
        message.append(" ip: ");
        message.append(str);

        log.logInfoVerbose("insertSession", message.toString());

        FtdSessionInfo session = new FtdSessionInfo(hashMap);
        // deviceId is set from the session's defaultFolder field exactly as read from the request.
        session.deviceId = session.defaultFolder;
        session.ipAddress = str;

        // A request needs a positive item count, plus either a nonzero size or a nonzero
        // transferMode. Count 3 with size 0 and mode 0 is rejected; count 3 with size 0 and mode 2
        // is accepted; count 0 is always rejected.
        if (session.totalCount <= 0L || (session.totalSize == 0L && session.transferMode == 0)) {
            message.delete(0, message.length());
            message.append("Invalid data: count = ");
            message.append(session.totalCount);
            message.append(" size = ");
            message.append(session.totalSize);
            message.append(", transcodingFileCount = ");
            message.append(session.transferMode);

            throw new ErrorException(ErrorCode.AS_FTS_INVALID_INPUT, "insertSession", message.toString());
        }

        String ip = NetworkLayer.getOutgoingIpAddress(str);
        StringFormat.logPrefixed("FTD appending outgoing ip ", ip, log, "insertSession");

        Matcher matcher = ipAddressPattern.matcher(ip);
        // Address of the first active selected interface. Only the IPv6 branch uses it, as the
        // local half of the id suffix.
        String group = ((InterfaceAddress) NetworkLayer.getActiveSelectedNetworkInterfaces().get(0)).ipAddress;

        String serverAddress;
        // For an IPv6 requester, the suffix joins the local interface address and the remote
        // address, each with colons removed and cut at the first '%', local part first. IPv4 uses
        // only the captured octets of the outgoing address.
        if (IpAddressUtil.isIpv6Address(str)) {
            Pattern compile = Pattern.compile(":");
            String replaceAll = compile.matcher(str).replaceAll("");

            // split at '%', drop trailing empty parts and keep the first part
            List list = new j3.n_2("%").d(0, replaceAll);
            Collection remoteParts;
            remoteTrim:
            {
                // Searches from the end for the last non-empty part and keeps the parts up to it.
                // When every part is empty, the fallback collection is used instead.
                if (!list.isEmpty()) {
                    ListIterator listIterator = list.listIterator(list.size());
                    while (listIterator.hasPrevious()) {
                        if (((String) listIterator.previous()).length() != 0) {
                            remoteParts = X2.k_2.e0(listIterator.nextIndex() + 1, list);
                            break remoteTrim;
                        }
                    }
                }
                remoteParts = X2.s_2.b;
            }
            // Taking element 0 assumes at least one part survived the trimming above.
            String str4 = ((String[]) remoteParts.toArray(new String[0]))[0];

            Pattern compile2 = Pattern.compile(":");
            String replaceAll2 = compile2.matcher(group).replaceAll("");

            List list2 = new j3.n_2("%").d(0, replaceAll2);
            Collection localParts;
            localTrim:
            {
                if (!list2.isEmpty()) {
                    ListIterator listIterator2 = list2.listIterator(list2.size());
                    while (listIterator2.hasPrevious()) {
                        if (((String) listIterator2.previous()).length() != 0) {
                            localParts = X2.k_2.e0(listIterator2.nextIndex() + 1, list2);
                            break localTrim;
                        }
                    }
                }
                localParts = X2.s_2.b;
            }
            serverAddress = StringHelpers.concatStrings(((String[]) localParts.toArray(new String[0]))[0], str4);
        } else {
            if (!matcher.matches()) {
                throw new ErrorException(ErrorCode.AS_FAILURE, "insertSession", "Outgoing IP address doesn't match pattern: " + ip);
            }

            String group2 = matcher.group(1);
            serverAddress = group2 != null ? q3.q_2.C(group2, ".", "") : "";
        }

        // Id = counter, seed, suffix, in that order. With counter 112, seed S and IPv4 suffix X,
        // the id is "112" followed by S and X. Because of the counter, two sessions from the same
        // address in one run never share an id.
        String sessionId = this.sessionCounter.incrementAndGet() + this.sessionIdSeed + serverAddress;
        session.sessionId = sessionId;
        log.logInfoVerbose("insertSession", "Inserting session with id: " + sessionId + " for address " + str);

        synchronized (this.sessions) {
            // An existing entry under the same id is replaced; only a log line records the
            // previous requester address.
            FileShareDeviceSessionInfo fileShareDeviceSessionInfo = (FtdSessionInfo) this.sessions.put(sessionId, session);

            if (fileShareDeviceSessionInfo != null) {
                log.logInfoVerbose("insertSession", "Session id overlapping!! prev ip: " + fileShareDeviceSessionInfo.ipAddress + " new ip:" + str);
            }
        }

        log.logInfoVerbose("insertSession", "Created session with id: " + sessionId + " for address " + str);
        return session;
    }

    /**
     * Starts file processing for a session. A FileTransferTask built for it is run through the
     * chain below, with ServerControl, ResultFuture and ClearCacheTask all sharing the same
     * itemDescriptorList.
     */
    public final void processFiles(FtdSessionInfo fileTransferSessionInfo) {
        ArrayList itemDescriptorList = new ArrayList();
        FileTransferTask fileTransferTask = new FileTransferTask(this, 6, fileTransferSessionInfo);
        z2.c create = new z2.c(fileTransferTask);
        C2.h io = I2.e_2.c_2;
        Objects.requireNonNull(io, "scheduler is null");
        z2.g cond = new z2.g(create, io, 2);
        ServerControl serverControl = new ServerControl(itemDescriptorList);
        ResultFuture resultFuture = new ResultFuture(itemDescriptorList, this, fileTransferSessionInfo, 7);
        ClearCacheTask clearCacheTask = new ClearCacheTask(this, fileTransferSessionInfo, itemDescriptorList, 1);

        cond.a(serverControl, resultFuture, clearCacheTask);
    }

    /**
     * Called after a batch of files has been processed. The listener gets a snapshot only for
     * non-empty batches. Completion is checked on every call.
     */
    public final void onFilesProcessed(FtdSessionInfo fileTransportSessionInfo, ArrayList list) {
        if (this.listener != null && !list.isEmpty()) {
            synchronized (this.sessions) {
                TransferHost fileShareDeviceIf = this.listener;
                Intrinsics.checkNotNull(fileShareDeviceIf);
                FileShareDeviceSessionInfo fileShareDeviceSessionInfo8Object = new FileShareDeviceSessionInfo(fileTransportSessionInfo);
                ((TransferCallbacks) fileShareDeviceIf).onProcessingItemFinish(fileShareDeviceSessionInfo8Object, list);
            }
        }

        boolean finish;
        synchronized (fileTransportSessionInfo) {
            // Finished once successful plus failed reaches the total. With totalCount 5, three
            // successes and two failures give 5 >= 5, so the completion events below fire; three
            // successes and one failure do not.
            long processedCount = fileTransportSessionInfo.processingSuccessfulFileCount + fileTransportSessionInfo.processingFailedFileCount;
            long totalCount = fileTransportSessionInfo.totalCount;
            finish = processedCount >= totalCount;
        }

        if (finish) {
            TransferHost fileShareDeviceIf = this.listener;
            if (fileShareDeviceIf != null) {
                ((TransferCallbacks) fileShareDeviceIf).onTransferFinished(fileTransportSessionInfo);
            }

            String sessionId = fileTransportSessionInfo.sessionId;
            TransferStatus2 status = TransferStatus2.TRANSFER_READY;
            // READY is sent synchronously, then FILE_PROCESSING is sent with the session attached.
            // That second event carries the ProcessingSuccessfulFiles count.
            notifyStatusWithItemUri(sessionId, status, true, null, null);
            notifyStatusWithItemUri(fileTransportSessionInfo.sessionId, TransferStatus2.TRANSFER_FILE_PROCESSING, false, null, fileTransportSessionInfo);
        }
    }

    /**
     * Entry point for per-file status. Ordinal 3 fails the file; ordinals 1 and 5 reach the item
     * handling further down; any other ordinal only forwards an event. Nothing is done without a
     * listener or with an empty request id.
     */
    public final void onStatusChanged(FtdGetSession getSession, TransferStatus2 status, NetworkErrorCode errorCode) {
        if (this.listener != null) {
            String sessionId = getSession.request.requestId;
            // The request id doubles as the session key here; an empty one could never match a
            // session.
            if (sessionId.length() == 0) {
                logger.logError("onStatusChanged", "sessionId is empty!!");
                return;
            }

            // In-progress updates are frequent, so they are not logged; every other status is.
            if (status != TransferStatus2.TRANSFER_IN_PROGRESS) {
                logger.logInfoVerbose("onStatusChanged", "Status changed for session " + sessionId + " " + status + " !!");
            }

            int i = status.ordinal();
            if (i != 1) {
                if (i == 3) { // ERROR
                    ArrayList pendingItems;
                    Object sessionObject;
                    FileShareDeviceSessionInfo ftdSessionInfo = null;

                    synchronized (this.sessions) {
                        sessionObject = this.sessions.get(sessionId);

                        if (sessionObject != null) {
                            pendingItems = ((FtdSessionInfo) sessionObject).pendingItems;
                            ftdSessionInfo = new FileShareDeviceSessionInfo((FileShareDeviceSessionInfo) sessionObject);
                            // In an album-share session a failed file is not reported on its own.
                            // A blank descriptor is added to pendingItems so the preview
                            // completion count below still reaches the total, and the return
                            // releases the map lock.
                            if (((FtdSessionInfo) sessionObject).albumShare) {
                                Intrinsics.checkNotNull(pendingItems);
                                pendingItems.add(new ItemDescriptor());
                                return;
                            }
                        } else {
                            pendingItems = null;
                        }
                    }

                    // The error event is sent before the listener is told, and an ErrorException
                    // from sending it is ignored, so a missing subscriber does not stop the
                    // listener call.
                    if (sessionObject != null) {
                        stopStreaming((FtdSessionInfo) sessionObject);
                    }

                    try {
                        notifyStatus(sessionId, status);
                    } catch (Exception e) {
                        // notifyStatus throws ErrorException without declaring it
                        if (!(e instanceof ErrorException)) {
                            throw e;
                        }
                    }

                    // The listener gets a copy made under the map lock, plus the live pendingItems
                    // list.
                    if (ftdSessionInfo != null) {
                        TransferHost fileShareDeviceIf = this.listener;
                        Intrinsics.checkNotNull(fileShareDeviceIf);
                        Intrinsics.checkNotNull(pendingItems);
                        ((TransferCallbacks) fileShareDeviceIf).onTransferItemError(ftdSessionInfo, errorCode, pendingItems);
                    }

                    return;
                }

                // Any ordinal besides 1, 3 and 5 is only passed on as an event. A delivery failure
                // is logged with its error code and does not propagate.
                if (i != 5) { // FINISHED
                    try {
                        notifyStatus(sessionId, status);
                        return;
                    } catch (Exception e) {
                        // notifyStatus throws ErrorException without declaring it
                        if (!(e instanceof ErrorException)) {
                            throw e;
                        }
                        logger.logDebug("onStatusChanged", "sendTransportEvent failed " + ((ErrorException) e).errorCode);
                        return;
                    }
                }
            }

            // Both ordinal 1 and ordinal 5 reach this point. Without a registered session, item2
            // stays null and the update is dropped with an error log.
            ItemDescriptor item2 = null;
            FtdSessionInfo ftdSessionInfo2 = (FtdSessionInfo) this.sessions.get(sessionId);

            ArrayList sessionItems;
            if (ftdSessionInfo2 != null) {
                sessionItems = ftdSessionInfo2.pendingItems;
                item2 = getSession.request.item;
            } else {
                sessionItems = null;
            }

            if (item2 == null) {
                logger.logError("onStatusChanged", "Critical error .. Cant find session info for session id ".concat(sessionId));
                return;
            }

            long bytesReceived;
            long length;
            String filePath;
            String sessionId2;
            TransferProgressInfo progressInfo;

            // The counters are copied under the download's lock so that the byte count, path and
            // id in the progress info all describe the same moment.
            synchronized (getSession.lock) {
                bytesReceived = getSession.bytesReceived;
                length = getSession.request.item.length;
                filePath = getSession.filePath;
                sessionId2 = getSession.sessionId;
                progressInfo = new TransferProgressInfo(bytesReceived, length, filePath, sessionId2);
            }

            // In-progress updates only refresh progress; the completion handling below runs for
            // the other status.
            if (status == TransferStatus2.TRANSFER_IN_PROGRESS) {
                Intrinsics.checkNotNull(ftdSessionInfo2);
                updateProgress(ftdSessionInfo2, item2, progressInfo, getSession);
                return;
            }

            AppLogger fileTransportSessionInfo = logger;
            StringBuilder message = new StringBuilder("Transfer completed for session ");
            message.append(sessionId);
            fileTransportSessionInfo.logInfoVerbose("onStatusChanged", message.toString());
            item2.targetUrl = filePath;

            Intrinsics.checkNotNull(ftdSessionInfo2);
            boolean albumShare = ftdSessionInfo2.albumShare;

            // An album-share file is added to the session's list. Once the list size equals
            // totalCount the listener gets the whole preview set. With totalCount 3, the third
            // added item (or blank error marker) triggers it.
            if (albumShare) {
                item2.downloadedSize = bytesReceived;
                item2.extra = sessionId2;
                Intrinsics.checkNotNull(sessionItems);
                sessionItems.add(item2);

                if (this.listener != null && (int) ftdSessionInfo2.totalCount == ftdSessionInfo2.pendingItems.size()) {
                    TransferHost fileShareDeviceIf = this.listener;
                    Intrinsics.checkNotNull(fileShareDeviceIf);
                    ((TransferCallbacks) fileShareDeviceIf).onTransferPreviewFinish(ftdSessionInfo2, sessionItems, false);
                }

                return;
            } else {
                // Items whose edit type is not NONE and that have a source id are grouped by that
                // id. When recordObject returns false, the request is only queued in entries and
                // this download sends no event. When it returns true, the item and length reported
                // below come from the tracker's stored editObject and editObjectLength.
                if (item2.nonDestructiveEditType != ConnectionMode.NONE) {
                    String sourceId = item2.sourceId;
                    Intrinsics.checkNotNull(sourceId);
                    if (sourceId.length() > 0) {
                        String value = item2.sourceId;

                        NonDestructiveEditItem notEditItem = getOrCreateTracker(ftdSessionInfo2, value);
                        boolean recordObject = notEditItem.recordObject(getSession.request, length);

                        message = new StringBuilder("NonDest key :  ");
                        message.append(value);
                        message.append(", value : ");
                        message.append(notEditItem);

                        logger.logInfoVerbose("onStatusChanged", message.toString());

                        if (!recordObject) {
                            synchronized (ftdSessionInfo2) {
                                ftdSessionInfo2.entries.add(getSession.request);
                            }
                            return;
                        }

                        TransferSettings settings = notEditItem.editObject;
                        Intrinsics.checkNotNull(settings);
                        item2 = settings.item;
                        length = notEditItem.editObjectLength;
                    }
                }

                Intrinsics.checkNotNull(item2);
                item2.downloadedSize = length;

                FileShareDeviceSessionInfo fileShareDeviceSessionInfoLocal;

                // The success count is raised under the map lock and copied at the same time. The
                // listener therefore sees a consistent count even while other downloads finish
                // concurrently.
                synchronized (this.sessions) {
                    ftdSessionInfo2.successCount += 1L;
                    fileShareDeviceSessionInfoLocal = new FileShareDeviceSessionInfo(ftdSessionInfo2);
                }

                TransferRateLogger requestInfo = getSession.requestInfo;
                if (requestInfo != null) {
                    TransferStatus2 transferStatus = getSession.transferStatus;
                    long mTotalReceivedByte = getSession.bytesReceived;

                    // Ordinal 1 logs progress and ordinal 5 logs completion, using the received
                    // byte count. Other statuses are ignored by the rate logger.
                    switch (transferStatus.ordinal()) {
                        case 1:
                            requestInfo.logProgress(mTotalReceivedByte);
                            break;
                        case 5:
                            requestInfo.logFinished(mTotalReceivedByte);
                            break;
                        default:
                            break;
                    }
                }

                try {
                    // The completion event is sent synchronously with the item's source URL. Then
                    // the listener is told.
                    notifyStatusWithItemUri(sessionId, status, true, item2.sourceUrl, null);
                    TransferHost fileShareDeviceIf = this.listener;

                    if (fileShareDeviceIf != null) {
                        ((TransferCallbacks) fileShareDeviceIf).onTransferItemFinish(fileShareDeviceSessionInfoLocal, item2);
                    }
                    // While files remain, READY is sent again so the peer continues. With
                    // totalCount 4 this happens after the first, second and third success but not
                    // after the fourth.
                    if (fileShareDeviceSessionInfoLocal.successCount < fileShareDeviceSessionInfoLocal.totalCount) {
                        notifyStatusWithItemUri(sessionId, TransferStatus2.TRANSFER_READY, false, item2.sourceUrl, null);
                    }
                } catch (Exception e) {
                    // notifyStatusWithItemUri throws ErrorException without declaring it
                    if (!(e instanceof ErrorException)) {
                        throw e;
                    }
                    logger.logDebug("onStatusChanged", "sendTransportEvent failed " + ((ErrorException) e).errorCode);
                }

                StringBuilder message2 = new StringBuilder("ftdSessionInfo.getAcceptResult() :  ");
                message2.append(ftdSessionInfo2.transferState);

                logger.logInfoVerbose("onStatusChanged", message2.toString());

                TransferSettings request = getSession.request;
                AcceptResult sessionAcceptResult = ftdSessionInfo2.transferState;

                // For a declined or timed-out session the finished request is not kept and saved
                // state is cleared.
                if (sessionAcceptResult == AcceptResult.DECLINE || sessionAcceptResult == AcceptResult.TIME_OUT) {
                    stopStreaming(ftdSessionInfo2);
                    return;
                }

                synchronized (ftdSessionInfo2) {
                    ftdSessionInfo2.entries.add(request);
                }

                // Every other accept state keeps the request in entries. Only ACCEPT starts
                // processing now, so for other states the requests stay queued.
                if (ftdSessionInfo2.transferState == AcceptResult.ACCEPT) {
                    processFiles(ftdSessionInfo2);
                }
            }
        } else {
            StringBuilder message = new StringBuilder("Listener or status is empty !!");
            logger.logError("onStatusChanged", message.toString());
        }
    }

    /**
     * Sets up an album-share preview session keyed by the request id. Missing IP, PORT or
     * RequestID throw IllegalArgumentException to the caller. An empty RequestID gets
     * INVALID_ARGS. A count that fails to parse is logged and stays 0.
     */
    public final void requestPreviewImages(ActionInfo request, HashMap requestData) {
        int previewFileCount = 0;
        String mIp = null;
        String mPort = null;
        String mRequestId = null;

        for (Map.Entry entry : (Set<Map.Entry>) requestData.entrySet()) {
            String argName = (String) entry.getKey();
            String argValue = (String) entry.getValue();

            try {
                if (Intrinsics.areEqual(argName, "IP")) {
                    mIp = argValue;
                } else if (Intrinsics.areEqual(argName, "PORT")) {
                    mPort = argValue;
                } else if (q3.i_2.E(argName, "RequestID")) {
                    mRequestId = argValue;
                } else if (q3.i_2.E(argName, "PreviewFileCount")) {
                    previewFileCount = Integer.parseInt(argValue);
                }
            } catch (NumberFormatException e) {
                StringBuilder message1 = new StringBuilder("Invalid Argument : ");
                message1.append(e);
                logger.logError("getPreviewRequestItems", message1.toString());
            }
        }

        if (mIp == null) {
            throw new IllegalArgumentException("mIp cannot be null");
        }
        if (mPort == null) {
            throw new IllegalArgumentException("mPort cannot be null");
        }
        if (mRequestId == null) {
            throw new IllegalArgumentException("mRequestId cannot be null");
        }

        if (mRequestId.length() == 0) {
            logger.logError("previewItems", "invalid request");
            sendUpnpError(request, ErrorCode.UPNP_ERR_INVALID_ARGS);
        } else {
            StringBuilder message = new StringBuilder("requestId");
            message.append(mRequestId);
            message.append(", File Count :  ");
            message.append(previewFileCount);

            logger.logInfoVerbose("previewItems", message.toString());
            logger.logInfoVerbose("requestPreviewImages", "requestId : " + mRequestId + ", count : " + previewFileCount);

            Object obj = this.contextRef.get();
            Intrinsics.checkNotNull(obj);
            String externalFolder = FileUtils.getExternalFolder((Context) obj, "preview");
            LoggerFactory instance = StorageScope.instance;

            FtdSessionInfo mSession = new FtdSessionInfo();
            // Long.parseLong throws NumberFormatException for a non-numeric RequestID; the
            // exception leaves this method without a response being sent.
            mSession.requestId = Long.parseLong(mRequestId);
            mSession.totalCount = previewFileCount;

            mSession.albumShare = true;
            ArrayList itemDescriptorList = new ArrayList();
            boolean successful = true;

            // One descriptor per preview index starting at 1. For RequestID 42 and count 2, the
            // source URLs end in /42_1 and /42_2 and the names are 42_1.png and 42_2.png. A count
            // of 0 or less skips the loop.
            if (1 <= previewFileCount) {
                int i1 = 1;

                while (true) {
                    ItemDescriptor fileDescriptor12 = new ItemDescriptor();
                    StringBuilder sourceUrl = new StringBuilder("http://");
                    sourceUrl.append(mIp);
                    sourceUrl.append(':');
                    sourceUrl.append(mPort);
                    sourceUrl.append('/');
                    sourceUrl.append(mRequestId);
                    sourceUrl.append('_');
                    sourceUrl.append(i1);
                    fileDescriptor12.sourceUrl = sourceUrl.toString();
                    StringBuilder name = new StringBuilder(String.valueOf(mRequestId));
                    name.append('_');
                    name.append(i1);
                    name.append(".png");
                    fileDescriptor12.name = name.toString();

                    AppLogger log = FileUtils.log;
                    successful = FileUtils.isValidFileName(fileDescriptor12.name);
                    // The first invalid name stops the loop and sets successful to false. The
                    // session is then neither stored nor started, although a success response is
                    // still sent below.
                    if (successful) {
                        itemDescriptorList.add(fileDescriptor12);
                        if (i1 == previewFileCount) {
                            break;
                        }
                        i1++;
                    } else {
                        StringFormat.logJoined("invalid filename [", fileDescriptor12.name, "]", logger, "requestPreviewImages");
                        break;
                    }
                }
            }

            if (successful) {
                synchronized (this.sessions) {
                    // The session is stored before any preview download starts, so onStatusChanged
                    // can find it by request id when a download reports.
                    FtdSessionInfo fileShareDeviceSessionInfo = (FtdSessionInfo) this.sessions.put(mRequestId, mSession);
                }

                for (ItemDescriptor fileDescriptor15 : (ArrayList<ItemDescriptor>) itemDescriptorList) {
                    try {
                        // A failure to start one preview is logged and the remaining previews are
                        // still started.
                        this.streamingClient.startPreviewSession(mRequestId, fileDescriptor15, externalFolder);
                    } catch (ErrorException e6) {
                        logger.logErrorWithThrowable("requestPreviewImages", "failed to get preview session!", e6);
                    }
                }
            }

            ArrayList params = new ArrayList();
            sendSyncResponse(ErrorCode.AS_SUCCESS, "PreviewItems", params, request);
        }
    }

    /**
     * Any code other than AS_SUCCESS becomes a fault with that code. Success builds the action
     * response from the service type, action name and output arguments.
     */
    public final void sendSyncResponse(ErrorCode error, String actionName, ArrayList params, ActionInfo requestInfo) {
        if (error != ErrorCode.AS_SUCCESS) {
            logger.logError("sendSyncResponse", "Invalid Input Argument in request!");
            sendUpnpError(requestInfo, error);
        } else {
            String fileTransferServiceType = this.fileTransportServiceType;
            if (fileTransferServiceType == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fileTransportServiceType");
                throw null;
            }

            String buildActionResponse = FtdSupport.buildActionResponse(fileTransferServiceType, actionName, params);
            HttpStatus status = HttpStatus.OK;
            requestInfo.sendResponse(status, "DLNADOC/1.51 ACME_HHP_Acme Mobile/1.0 UPnP/1.0", buildActionResponse);
        }
    }

    /**
     * Shorthand for an asynchronous event with no item URI and no processing count.
     */
    public final void notifyStatus(String sessionId, TransferStatus2 status) {
        notifyStatusWithItemUri(sessionId, status, false, null, null);
    }

    /**
     * Builds a property-set event and delivers it to the control point for the session. An unknown
     * session or an unmatched subscriber ends in ErrorException, rethrown undeclared through
     * sneakyThrow. Callers that must not fail catch it.
     */
    public final void notifyStatusWithItemUri(String sessionId, TransferStatus2 status, boolean isSyncCall, String targetUri, FtdSessionInfo fileTransportSessionInfo) {
        logger.logInfoVerbose("sendTransportEvent", "Notifying Status " + status + " for session " + sessionId);
        AppLogger fileShareDeviceSessionInfo8 = FileShareDeviceSessionInfo.logger;
        String statusString;
        // Each status ordinal maps to the text sent after "sessionId:". Ordinal 0 gives an empty
        // string and an unlisted ordinal gives null; in both cases the subscriber's last stored
        // message is sent again instead of this one.
        switch (status.ordinal()) {
            case 0:
                statusString = "";
                break;
            case 1:
                statusString = "TRANSPORTING";
                break;
            case 2:
                statusString = "CANCELED";
                break;
            case 3:
                statusString = "ERROR";
                break;
            case 5:
                statusString = "FINISHED";
                break;
            case 7:
                statusString = "READY_FOR_TRANSPORT";
                break;
            case 8:
                statusString = "FILE_PROCESSING";
                break;
            case 9:
                statusString = "RECEIVER_ACCEPT_DECLINE";
                break;
            case 10:
                statusString = "RECEIVER_ACCEPT_TIMEOUT";
                break;
            case 12:
                statusString = "RECEIVER_MEMORY_FULL";
                break;
            default:
                FileShareDeviceSessionInfo.logger.logError("getTransferStatus", "Invalid status");
                statusString = null;
                break;
        }

        ArrayList eventParams = new ArrayList();
        if (targetUri != null) {
            eventParams.add(new CpArgument("ItemUri", targetUri));
        }
        // The processing count is read under the session's own monitor, the same one that guards
        // the processed-count check in onFilesProcessed.
        if (fileTransportSessionInfo != null) {
            long successfulFiles;
            synchronized (fileTransportSessionInfo) {
                successfulFiles = fileTransportSessionInfo.processingSuccessfulFileCount;
            }
            eventParams.add(new CpArgument("ProcessingSuccessfulFiles", String.valueOf(successfulFiles)));
        }
        eventParams.add(new CpArgument("TransportStatus", sessionId + ":" + statusString));

        j3.n_2 propertyHolder = new j3.n_2();
        propertyHolder.c_2 = "";
        Iterator propIterator = eventParams.iterator();

        app.callbacks.EventHandler propertyBuilder = new app.callbacks.EventHandler(3, propertyHolder);
        // Each argument is handed to the EventHandler built over propertyHolder, and the text
        // collected in propertyHolder.c_2 becomes the body of the property set.
        propIterator.forEachRemaining(new ConsumerDispatcher(13, propertyBuilder));

        StringBuilder messageBuilder = new StringBuilder("<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\">");
        messageBuilder.append(propertyHolder.c_2);
        messageBuilder.append("</e:propertyset>");

        String message = messageBuilder.toString();
        Intrinsics.checkNotNull(sessionId);

        String cpIpAddress = null;

        synchronized (this.sessions) {
            FileShareDeviceSessionInfo value = (FtdSessionInfo) this.sessions.get(sessionId);
            if (value != null) {
                cpIpAddress = value.ipAddress;
            }
        }

        // An empty peer address counts as missing, so both cases fail the same way.
        if (cpIpAddress == null || cpIpAddress.length() == 0) {
            cpIpAddress = null;
        }

        if (cpIpAddress == null) {
            throw sneakyThrow(new ErrorException(ErrorCode.AS_FAILURE, "getCpIpAddress", "Session id " + sessionId + " not found !!"));
        }

        String sessionAddress = this.getSessionAddress(sessionId);

        ControlPointInfo cpInfo = null;
        // The first subscriber that matches wins. A session with a label matches only the
        // subscriber whose subscriptionId equals it. A session without one matches any subscriber
        // on the same subnet as the peer, with brackets stripped from the stored address.
        synchronized (this.subscribers) {
            for (ControlPointInfo nextCpInfo : (ArrayList<ControlPointInfo>) this.subscribers) {
                if (sessionAddress != null && sessionAddress.length() != 0) {
                    if (!sessionAddress.equals(nextCpInfo.subscriptionId)) {
                        continue;
                    }
                } else {
                    String address = nextCpInfo.ipAddress;
                    Intrinsics.checkNotNull(address);
                    String completeIpAddress = q3.q_2.C(q3.q_2.C(address, "[", ""), "]", "");
                    if (!NetworkLayer.isSameSubnet(completeIpAddress, cpIpAddress)) {
                        continue;
                    }
                }
                cpInfo = nextCpInfo;
                break;
            }
        }

        if (cpInfo != null) {
            String eventMessage = message;
            // With no status text of its own, the event falls back to the previous message; that
            // message must already exist.
            if (statusString == null || statusString.length() == 0) {
                eventMessage = cpInfo.currentEventMessage;
                Intrinsics.checkNotNull(eventMessage);
            }

            // at most two delivery attempts; the message is stored either way
            int attempts = 0;
            while (true) {
                try {
                    EventControl.sendEventToCp(cpIpAddress, cpInfo.port, cpInfo.subscriptionId, eventMessage, cpInfo.callback, this.deviceId, isSyncCall);
                } catch (ErrorException e) {
                    if (++attempts != 2) {
                        continue;
                    }
                }

                // After delivery, or after the second failed attempt, the sent message becomes the
                // subscriber's current message, and the method returns without throwing.
                cpInfo.currentEventMessage = eventMessage;
                logger.logInfoVerbose("sendTransportEvent", "Updated CP event message, session " + sessionId + " for ip " + cpIpAddress);
                return;
            }
        }

        // With no matching subscriber, a ControlPointInfo for the peer address is recorded holding
        // this message. A later call that matches that entry can therefore resend it, but this
        // call still fails.
        ControlPointInfo cpInfoLocal = new ControlPointInfo(cpIpAddress);
        cpInfoLocal.currentEventMessage = message;

        synchronized (this.subscribers) {
            this.subscribers.add(cpInfoLocal);
        }

        throw sneakyThrow(new ErrorException(ErrorCode.AS_FAILURE, "sendTransportEvent", "Can't find subscribed cp for ip address ".concat(cpIpAddress)));
    }

    /**
     * Applies a transcoding progress report. Arguments are read into a TranscodingState, an empty
     * RequestID is rejected, the response is sent, and the listener gets the report on its event
     * handler.
     */
    public final void handleTranscodingUpdate(ActionInfo request, HashMap requestData) {
        TranscodingState transcodingState8 = new TranscodingState();

        for (Map.Entry e : (Set<Map.Entry>) requestData.entrySet()) {
            String argName = (String) e.getKey();
            String argValue = (String) e.getValue();

            try {
                if (q3.i_2.E(argName, "SessionID")) {
                    // SessionID is stored in transcodeId and RequestID in filePath. Further down,
                    // FileNumber goes to percent and TranscodingPercent goes to errorCode. The log
                    // lines and the listener read these fields in the same way.
                    transcodingState8.transcodeId = argValue;
                } else if (q3.i_2.E(argName, "RequestID")) {
                    transcodingState8.filePath = argValue;
                } else if (q3.i_2.E(argName, "TranscodingStatus")) {
                    int mask = Integer.parseInt(argValue);
                    TranscodingStatus.TranscodingStatusType status = TranscodingStatus.TranscodingStatusType.FAILED;
                    TranscodingStatus.TranscodingStatusType[] arrayRawType = TranscodingStatus.TranscodingStatusType.values();
                    int length = arrayRawType.length;

                    int i = 0;

                    while (true) {
                        if (i >= length) {
                            break;
                        }

                        TranscodingStatus.TranscodingStatusType t = arrayRawType[i];
                        // A code that matches no status type leaves FAILED. When several types
                        // share a code, the first in declaration order is used.
                        if (t.code == mask) {
                            status = t;
                            break;
                        }

                        ++i;
                    }
                    transcodingState8.status = status;
                } else if (q3.i_2.E(argName, "FileNumber")) {
                    transcodingState8.percent = Integer.parseInt(argValue);
                } else if (q3.i_2.E(argName, "TranscodingPercent")) {
                    transcodingState8.errorCode = Integer.parseInt(argValue);
                } else if (q3.i_2.E(argName, "TotalBytes")) {
                    transcodingState8.fileSize = Long.parseLong(argValue);
                }
            } catch (NumberFormatException e6) {
                AppLogger log = logger;
                StringBuilder message1 = new StringBuilder("Invalid Argument : ");
                message1.append(e6);
                log.logError("getTranscodingRequestItems", message1.toString());
            }
        }

        if (transcodingState8.filePath == null || transcodingState8.filePath.length() == 0) {
            logger.logError("transcodingItem", "invalid request");
            sendUpnpError(request, ErrorCode.UPNP_ERR_INVALID_ARGS);
        } else {
            StringBuilder logMessageBuilder = new StringBuilder(", FileNumber: ");
            logMessageBuilder.append(transcodingState8.percent);
            logMessageBuilder.append(", Percent :  ");
            logMessageBuilder.append(transcodingState8.errorCode);
            logMessageBuilder.append(", TotalBytes :  ");
            logMessageBuilder.append(transcodingState8.fileSize);
            logMessageBuilder.append(", and transport session id: ");
            logMessageBuilder.append(transcodingState8.transcodeId);

            logger.logInfoVerbose("transcodingItem", logMessageBuilder.toString());

            FileShareDeviceSessionInfo ftdSessionInfo;
            synchronized (this.sessions) {
                if (this.sessions.containsKey(transcodingState8.transcodeId)) {
                    FileShareDeviceSessionInfo mSession1 = (FtdSessionInfo) this.sessions.get(transcodingState8.transcodeId);

                    AppLogger log = FileShareDeviceSessionInfo.logger;
                    Intrinsics.checkNotNull(mSession1);
                    ftdSessionInfo = new FileShareDeviceSessionInfo(mSession1);

                    long mContentSize = transcodingState8.fileSize;
                    // A byte total of 0 or more replaces the session's total size in both the
                    // stored session and the copy. A negative value leaves them unchanged.
                    if (mContentSize > -1L) {
                        mSession1.totalSize = mContentSize;
                        ftdSessionInfo.totalSize = mContentSize;
                    }
                } else {
                    // For an unknown session the listener gets a blank session carrying only the
                    // request id. Parsing it throws NumberFormatException for a non-numeric id.
                    ftdSessionInfo = new FileShareDeviceSessionInfo();
                    String requestId = transcodingState8.filePath;
                    Intrinsics.checkNotNull(requestId);
                    ftdSessionInfo.requestId = Long.parseLong(requestId);
                }
            }

            ArrayList params = new ArrayList();
            sendSyncResponse(ErrorCode.AS_SUCCESS, "TranscodingItem", params, request);

            TransferHost fileShareDeviceIf = this.listener;
            if (fileShareDeviceIf != null) {
                TransferCallbacks callbacks = (TransferCallbacks) fileShareDeviceIf;
                AppLogger log = TransferCallbacks.LOG;

                TranscodingStatus.TranscodingStatusType transcodingStatus = transcodingState8.status;
                Intrinsics.checkNotNull(transcodingStatus);
                int code = transcodingStatus.code;

                // Because the status came from the same table, this lookup finds a name; "UNKNOWN"
                // stays only when no type has the code.
                String statusName = "UNKNOWN";
                TranscodingStatus.TranscodingStatusType[] result = TranscodingStatus.TranscodingStatusType.values();
                int length = result.length;
                int i = 0;

                while (true) {
                    if (i >= length) {
                        break;
                    }

                    TranscodingStatus.TranscodingStatusType t = result[i];
                    if (t.code == code) {
                        statusName = t.name();
                        break;
                    }

                    ++i;
                }

                StringBuilder messageBuilder = new StringBuilder("Status: ");
                messageBuilder.append(statusName);
                messageBuilder.append(", mFileNumber: ");
                messageBuilder.append(transcodingState8.percent);
                messageBuilder.append(", mPercent: ");
                messageBuilder.append(transcodingState8.errorCode);
                messageBuilder.append(", mTotalByte: ");
                messageBuilder.append(transcodingState8.fileSize);

                log.logInfoVerbose("onTranscoding", messageBuilder.toString());

                ActionRunnable onTranscodingEntry = new ActionRunnable(callbacks, ftdSessionInfo, transcodingState8, 27);
                callbacks.eventHandler.post(onTranscodingEntry);
            }
        }
    }

    /**
     * Starts a batch of item downloads. When requireSession is true the session must exist;
     * otherwise an unknown id proceeds with a blank session. The response and the IN_PROGRESS
     * event come before any item is started.
     */
    public final void startTransport(ActionInfo request, HashMap requestData, boolean requireSession) {
        TransportRequestItemsResult requestItems = parseTransferRequest(requestData);

        boolean successful;
        synchronized (this.sessions) {
            // Passes when the descriptor has at least one item and any session is registered.
            // Whether the requested id exists is checked separately below.
            successful = !requestItems.items.isEmpty() && !this.sessions.isEmpty();
        }

        if (!successful) {
            logger.logError("transportItem", "invalid request");
            sendUpnpError(request, ErrorCode.UPNP_ERR_INVALID_ARGS);
        } else {
            logger.logInfoVerbose("transportItem",
                    "called for " + requestItems.items.size() + " items and transport session id: " + requestItems.mSessionId);

            FileShareDeviceSessionInfo sessionInfo;

            synchronized (this.sessions) {
                if (this.sessions.containsKey(requestItems.mSessionId)) {
                    FtdSessionInfo mSession = (FtdSessionInfo) this.sessions.get(requestItems.mSessionId);
                    Intrinsics.checkNotNull(mSession);
                    // The parsed items replace the session's pending list; later error and close
                    // handling reads that list.
                    mSession.pendingItems = X2.k_2.i0(requestItems.items);
                    sessionInfo = new FileShareDeviceSessionInfo(mSession);
                } else {
                    if (requireSession) {
                        sendUpnpError(request, ErrorCode.UPNP_ERR_INVALID_ARGS);
                        logger.logInfoVerbose("transportItem", "invalid session ".concat(requestItems.mSessionId));
                        return;
                    }
                    sessionInfo = new FileShareDeviceSessionInfo();
                }
            }

            ArrayList params = new ArrayList();
            sendSyncResponse(ErrorCode.AS_SUCCESS, "TransportItem", params, request);

            TransferStatus2 status = TransferStatus2.TRANSFER_IN_PROGRESS;
            notifyStatus(requestItems.mSessionId, status);
            List items = requestItems.items;

            // Every item handler shares one device-id reference and one flag. The flag ends up
            // true only if at least one item handler sets it.
            AtomicReference userAgent = new AtomicReference(sessionInfo.deviceId);
            AtomicBoolean postToPeerState = new AtomicBoolean(false);
            Iterator itemIterator = items.iterator();

            ItemTransferHandler itemTransferHandler = new ItemTransferHandler(this, sessionInfo, userAgent, postToPeerState);
            itemIterator.forEachRemaining(new ConsumerDispatcher(12, itemTransferHandler));

            successful = postToPeerState.get();
            // If no item started, the peer gets TRANSFER_STOPPED and the listener gets SEND_FAILED
            // for every requested item. The copy gets the current deviceId first, when the session
            // still exists.
            if (!successful) {
                notifyStatus(requestItems.mSessionId, TransferStatus2.TRANSFER_STOPPED);

                synchronized (this.sessions) {
                    if (this.sessions.containsKey(requestItems.mSessionId)) {
                        FileShareDeviceSessionInfo mSession = (FtdSessionInfo) this.sessions.get(requestItems.mSessionId);
                        Intrinsics.checkNotNull(mSession);

                        sessionInfo.deviceId = mSession.deviceId;
                    }
                }

                TransferHost fileShareDeviceIf = this.listener;
                if (fileShareDeviceIf != null) {
                    ((TransferCallbacks) fileShareDeviceIf).onTransferItemError(sessionInfo, NetworkErrorCode.SEND_FAILED, requestItems.items);
                }
            }

            StringBuilder message = new StringBuilder("Initialize transfer ");
            message.append(successful ? "Success" : "Failed");
            message.append(" for session ");
            message.append(requestItems.mSessionId);

            logger.logInfoVerbose("transportItem", message.toString());
        }
    }

    /**
     * Reports download progress for ordinary items. Album-share sessions and items whose edit type
     * is ORIGINAL produce no updates. The listener is not null-checked here; onStatusChanged only
     * calls this with a listener set.
     */
    public final void updateProgress(FtdSessionInfo fileTransferSessionInfo, ItemDescriptor itemDescriptor, TransferProgressInfo transferProgress, FtdGetSession session) {
        if (!fileTransferSessionInfo.albumShare && itemDescriptor.nonDestructiveEditType != ConnectionMode.ORIGINAL) {
            int percentage;
            long total2 = transferProgress.totalLength;

            if (total2 > 0L) {
                // Percent of the known length, rounded down: 512 of 2048 bytes gives 25. With no
                // known length, the stored percentage plus one is used, so it still rises with
                // each update.
                percentage = (int) ((transferProgress.bytesReceived * 100L) / total2);
            } else {
                percentage = itemDescriptor.percentage + 1;
            }

            short percent = (short) percentage;
            itemDescriptor.downloadedSize = transferProgress.bytesReceived;
            FileShareDeviceSessionInfo sharedDeviceSessionInfo = null;

            synchronized (this.sessions) {
                // An update is sent when the percentage rises and stays at or below 100, or when
                // the interval timer has passed. From 25 to 25 it is sent only after the interval.
                // The timer restarts on every sent update.
                if ((itemDescriptor.percentage < percent && percent <= 100)
                        || fileTransferSessionInfo.waiter.isTimePassed()) {

                    itemDescriptor.percentage = percent;
                    itemDescriptor.targetUrl = transferProgress.filePath;
                    sharedDeviceSessionInfo = new FileShareDeviceSessionInfo(fileTransferSessionInfo);
                    IntervalChecker checker = fileTransferSessionInfo.waiter;

                    checker.startTime = System.currentTimeMillis();
                }
            }

            if (sharedDeviceSessionInfo != null) {
                logger.logInfoVerbose("updateProgress", "Transfer update called for " + (int) percent);

                TransferHost fileShareDeviceIf = this.listener;
                Intrinsics.checkNotNull(fileShareDeviceIf);
                ((TransferCallbacks) fileShareDeviceIf).onTransferItemAccepted(sharedDeviceSessionInfo, itemDescriptor);

                TransferRateLogger rateLogger = session.requestInfo;
                if (rateLogger != null) {
                    TransferStatus2 status = session.transferStatus;
                    long totalReceivedByte = session.bytesReceived;

                    switch (status.ordinal()) {
                        case 1:
                            rateLogger.logProgress(totalReceivedByte);
                            break;
                        case 5:
                            rateLogger.logFinished(totalReceivedByte);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The type parameter is inferred as an unchecked type at each call site, so a checked
        // ErrorException passes through without a throws clause. Declaring a RuntimeException
        // return lets callers write throw sneakyThrow(...), which tells the compiler that path
        // ends.
        throw (T) thrown;
    }
}
