/*
 * Acts as a control point for one remote file-transport device: it wraps session and item requests
 * in SOAP envelopes, sends them to the device's control URI, and subscribes to the device's event
 * services to learn transfer status. Local transfers are registered with the shared
 * FtcpTransferManager before the matching TransportItem or TransportItems action is sent. They are
 * removed with a finished or cancelled status before CloseSession or CancelSession is sent. The
 * sessionItems map ties session calls to event handling: transport calls fill it, closeSession
 * empties an entry, parseEventNotification consults it for READY_FOR_TRANSPORT, and unSubscribe
 * does nothing while it is non-empty. Every outgoing action passes through sendAction, and the id
 * of the session it returns is what the public action methods return.
 */
package app.solsalix;

import kotlin.jvm.internal.Intrinsics;
import action.ActionType;
import app.event.EventListener;
import logbuffer.LogConfig;
import app.upnp.control.ContextHelper;
import device.DeviceDescriptor;
import device.ServiceEntry;
import app.edit.ConnectionMode;
import errors.ErrorCode;
import logging.LoggerFactory;
import model.HostControlInfo;
import model.ParseResult;
import upnp.server.HeaderMatchFilter;
import upnp.server.IpInfo;
import upnp.server.NetworkLayer;
import upnp.server.OutgoingTcpSession;
import upnp.server.SessionTask;
import app.session.CompatHelper;
import share.description.FileShareItemDescription;
import upnp2.CpUtils;
import app.solsalix.server.FtcpTransferManager;
import strings.StringFormat;
import upnp.subscription.ControlPointHolder;
import upnp.subscription.EventHandler;
import upnp.subscription.SubscribeInfo;
import upnp.subscription.SubscriptionManager;
import uri.UriBuilder;
import uri.UriParts;
import app.util.AppLogger;
import app.util.CommonUtils;
import app.util.CpArgument;
import app.util.DeviceTypeSupplier;
import app.util.IpAddressUtil;

import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import com.samsung.android.dalvovex.api.TranscodingStatus;
import com.samsung.android.dalvovex.api.TransferStatusType;
import com.samsung.android.upnp.common.ErrorException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FtcpTransportDevice implements DeviceBase {
    public static final AppLogger LOG;
    public final EventListener actionResponseListener;
    public final DeviceTypeSupplier serializer;
    public final IpAddressUtil addressResolver;
    public final DeviceDescriptor deviceInfo;
    public final FtcpTransferManager streamingServer;
    public final LoggerFactory httpClient;
    /**
     * Every session returned by sendAction is appended here under this list's own lock; no method
     * in this class removes entries.
     */
    public final ArrayList pendingActions;
    /**
     * Maps a session id to the item list last sent for it. transportItem and transportItems
     * replace the entry, closeSession removes it, and parseEventNotification may insert an empty
     * list; every access here is synchronized on the map itself.
     */
    public final HashMap sessionItems;
    /**
     * SubscribeInfo records, at most one per service type as added by onSubscribeResponseReceived;
     * clearSubscriptions and unSubscribe empty it, and subscribe holds its lock for its whole
     * pass.
     */
    public final ArrayList subscriptions;
    /**
     * Receiver for parsed events and subscription results; while it is null,
     * parseEventNotification drops events and onSubscribeResponseReceived records nothing.
     */
    public FtcpEventHandler eventListener;
    static {
        LogConfig config = AppLogger.eventLog;
        // Log lines from this class carry the FileTransportDeviceImpl tag in the FTCP group.
        LOG = LoggerFactory.getLogger("FileTransportDeviceImpl", "FTCP");
    }

    /**
     * The device type supplier later used by createSession is built over a fresh CompatHelper. The
     * null checks run after these helpers are constructed but before any field is assigned.
     */
    public FtcpTransportDevice(DeviceDescriptor device, FtcpTransferManager ftcpTransferManager,
            EventListener actionResponseListener) {
        CompatHelper sessionFactory = new CompatHelper();
        DeviceTypeSupplier deviceTypeSupplier = new DeviceTypeSupplier(sessionFactory);
        LoggerFactory loggerFactory = new LoggerFactory(20);
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(ftcpTransferManager, "mStreamingServer");
        Intrinsics.checkNotNullParameter(actionResponseListener, "mActionResponseListener");
        this.deviceInfo = device;
        this.streamingServer = ftcpTransferManager;
        this.actionResponseListener = actionResponseListener;
        this.serializer = deviceTypeSupplier;
        this.httpClient = loggerFactory;
        this.pendingActions = new ArrayList();
        this.sessionItems = new HashMap();
        this.subscriptions = new ArrayList();
        this.addressResolver = new IpAddressUtil();
    }

    /**
     * Stops the local transfers for this device and session with TRANSPORT_CANCELLED before
     * CancelSession is sent, so the local side is already cleared if sendAction then throws.
     * Unlike closeSession, the sessionItems entry is left in place, so unSubscribe stays deferred
     * for this session.
     */
    public final int cancelSession(String sessionId) throws ErrorException {

        Intrinsics.checkNotNull(sessionId);
        ActionType actionType = ActionType.CANCEL_SESSION_ACTION;
        ArrayList params = new ArrayList();

        params.add(new CpArgument("SessionID", sessionId));

        FtcpTransferManager server = this.streamingServer;

        String deviceUid = this.deviceInfo.getUniqueKey();

        // Holding the transfer manager's monitor serializes this removal with closeSession, which
        // locks the same object.
        synchronized (server) {

            Intrinsics.checkNotNullParameter(deviceUid, "deviceUid");

            FtcpTransferManager.LOG.logInfoVerbose("cancelTransfer", "sessionId " + sessionId + ", device " + deviceUid);
            server.removeTransfers(deviceUid, sessionId, TransferStatusType.TRANSPORT_CANCELLED);

        }


        return this.sendAction("CancelSession", params, actionType).id;

    }

    /**
     * Same order as cancelSession but with TRANSPORT_FINISHED. It also drops the session's item
     * list, and that is what lets unSubscribe proceed once the last session is gone.
     */
    public final int closeSession(String sessionID) throws ErrorException {
        ArrayList arrayList = new ArrayList();
        FtcpTransferManager ftcpTransferManager = this.streamingServer;
        String uniqueKey = this.deviceInfo.getUniqueKey();
        Intrinsics.checkNotNull(sessionID);
        synchronized (ftcpTransferManager) {
            Intrinsics.checkNotNullParameter(uniqueKey, "deviceUid");
            FtcpTransferManager.LOG.logInfoVerbose("closeSession",
                    "[sessionID] " + sessionID + ", [deviceUID] " + uniqueKey);
            ftcpTransferManager.removeTransfers(uniqueKey, sessionID, TransferStatusType.TRANSPORT_FINISHED);
        }
        HashMap hashMap = this.sessionItems;
        synchronized (hashMap) {
            List list = (List)hashMap.remove(sessionID);
        }
        arrayList.add(new CpArgument("SessionID", sessionID));
        ActionType actionType = ActionType.CLOSE_SESSION_ACTION;
        return this.sendAction("CloseSession", arrayList, actionType).id;
    }


    /**
     * Builds the CreateSession argument list in a fixed order. Only the sender name, the fixed
     * message, the transport description and the device type are escaped, because sendAction
     * inserts values into the XML as given. Numbers and booleans go through String.valueOf, so
     * isAlbumShare true is sent as "true". extras must be non-null or checkNotNull throws.
     */
    public final int createSession(String remoteName, String transportDescription, long requestId, int totalCount, long totalBytes, boolean isAlbumShare, Bundle extras) throws ErrorException {


        ArrayList params = new ArrayList();
        String revaluedSenderName = UriBuilder.escape(remoteName);

        params.add(new CpArgument("SenderFriendlyName", revaluedSenderName));

        String revaluedMessage = UriBuilder.escape("ASF FileShare");

        params.add(new CpArgument("Message", revaluedMessage));

        String revaluedTransportDescription = UriBuilder.escape(transportDescription);

        params.add(
                new CpArgument("TransportDescription", revaluedTransportDescription));

        params.add(new CpArgument("TotalCount", String.valueOf(totalCount)));

        params.add(new CpArgument("TotalBytes", String.valueOf(totalBytes)));

        params.add(new CpArgument("IsAlbumShare", String.valueOf(isAlbumShare)));

        params.add(new CpArgument("RequestID", String.valueOf(requestId)));

        Intrinsics.checkNotNull(extras);

        // A missing key reads as 0 here and for TranscodingFileCount, so both arguments are always
        // sent. SenderP2PMac, FsaMetadata and SubscriptionId are added only when the bundle holds
        // them.
        int serviceVersion = extras.getInt("serviceVersion", 0);

        params.add(new CpArgument("serviceVersion", String.valueOf(serviceVersion)));

        String senderP2pMac = extras.getString("SenderP2PMac");

        if (senderP2pMac != null) {

            params.add(new CpArgument("SenderP2PMac", senderP2pMac));

        }

        String fsaMetadata = extras.getString("FsaMetadata");

        if (fsaMetadata != null) {

            params.add(new CpArgument("FsaMetadata", fsaMetadata));

        }

        int transcoding = extras.getInt("TranscodingFileCount");

        params.add(new CpArgument("TranscodingFileCount", String.valueOf(transcoding)));

        String subscriptionId = extras.getString("SubscriptionId");

        if (subscriptionId != null) {

            params.add(new CpArgument("SubscriptionId", subscriptionId));

        }

        // The supplied device type is escaped like the other free-text values before it is added.
        String deviceType = this.serializer.get();

        deviceType = UriBuilder.escape(deviceType);

        params.add(new CpArgument("DeviceType", deviceType));

        ActionType actionType = ActionType.CREATE_SESSION_ACTION;

        return this.sendAction("CreateSession", params, actionType).id;

    }

    public final String generateUri(String resolvedPath) throws ErrorException {

        String serverIp = this.deviceInfo.detectedInterfaceIp;

        int port;
        try {

            port = this.streamingServer.getServerPort(serverIp);

        } catch (ErrorException ex) {

            // A port lookup failure is rethrown as AS_FAILURE, and the original code survives only
            // in the message text.
            throw new ErrorException(ErrorCode.AS_FAILURE, "generateURI",
                    "getServerPort failed with error = " + ex.errorCode);
        }

        Intrinsics.checkNotNull(resolvedPath);

        // only the file name part is served
        int slashIndex = q3.i_2.L(resolvedPath, '/');

        if (slashIndex != -1) {
            resolvedPath = resolvedPath.substring(slashIndex + 1);
            Intrinsics.checkNotNullExpressionValue(resolvedPath, "substring(...)");
        }

        String encodedPath = UriBuilder.encodeUri(resolvedPath);


        return UriBuilder.concat("http://", serverIp, ":", port, "/", encodedPath);

    }

    /**
     * Reports transcoding progress for one file of a session. The status goes out as its numeric
     * code, not its name, and progress and byte counts are passed through unchanged, so any range
     * checks belong to the caller.
     */
    public final int transcodingItem(String sessionId, long requestId,
            TranscodingStatus.TranscodingStatusType status, int currentFile, int progress, long bytes)
            throws ErrorException {

        ArrayList params = new ArrayList();

        params.add(new CpArgument("SessionID", sessionId));

        params.add(new CpArgument("RequestID", String.valueOf(requestId)));

        params.add(new CpArgument("TranscodingStatus", String.valueOf(status.code)));

        params.add(new CpArgument("FileNumber", String.valueOf(currentFile)));

        params.add(new CpArgument("TranscodingPercent", String.valueOf(progress)));

        params.add(new CpArgument("TotalBytes", String.valueOf(bytes)));

        ActionType actionType = ActionType.TRANSCODING_ITEM_ACTION;

        return this.sendAction("TranscodingItem", params, actionType).id;

    }

    /**
     * Parses an eventing body into argument pairs and forwards them to eventListener when they
     * carry a TransportStatus value. A parser setup or parse failure leaves the list null, which
     * is logged and ends processing. An empty list, a missing TransportStatus or a value without a
     * colon also produces no callback.
     */
    public final void parseEventNotification(String rawXml) {
        AppLogger logger = CpUtils.logger;
        XmlPullParser parser = Xml.newPullParser();

        ArrayList parsedArguments = null;
        boolean parserReady = true;

        try {

            // With namespace processing off, element names are read with their prefixes as written
            // in the body.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);

            parser.setInput(new StringReader(rawXml));
        } catch (XmlPullParserException e) {
            logger.logError("parseEventNotification", "XmlParser init failed");
            parserReady = false;
        }

        if (parserReady) {
            try {
                parsedArguments = CpUtils.parseCpArguments(parser);
            } catch (XmlPullParserException | IOException e) {
                logger.logErrorWithThrowable("parseEventNotification", "Xml parsing failed", e);
                parsedArguments = null;
            }
        }

        if (parsedArguments == null) {
            LOG.logError("onHttpEventReceived",
                    "Error in parsing the event notification message!");
        }

        ArrayList arguments = parsedArguments;
        ParseResult parseResult = null;

        if (parsedArguments != null) {
            AppLogger logger2 = LOG;
            if (parsedArguments.isEmpty()) {
                logger2.logError("parseFtcpEvent", "Invalid arguments list!");
            } else {
                String value = CommonUtils.findValue("TransportStatus", parsedArguments);

                if (value != null) {
                    // value has the form "<sessionId>:<status>"
                    int index = value.indexOf(':', 0);
                    if (index == -1) {
                        StringBuilder sb = new StringBuilder("Error in TransportStatus value! ");
                        sb.append(value);
                        logger2.logError("parseFtcpEvent", sb.toString());
                    } else {
                        StringBuilder sb2 = new StringBuilder(
                                "Received event TransportStatus = ");
                        sb2.append(value);
                        logger2.logInfoVerbose("parseFtcpEvent", sb2.toString());
                        String sessionId = value.substring(0, index);
                        Intrinsics.checkNotNullExpressionValue(sessionId, "substring(...)");
                        String statusString = value.substring(index + 1);
                        Intrinsics.checkNotNullExpressionValue(statusString, "substring(...)");

                        // Empty or unrecognised status text keeps TRANSPORT_NOT_STARTED. For
                        // example, 42:b:FINISHED yields session 42 with status text b:FINISHED,
                        // which matches no case, so the result is TRANSPORT_NOT_STARTED.
                        TransferStatusType status = TransferStatusType.TRANSPORT_NOT_STARTED;
                        if (statusString.length() == 0) {
                            logger2.logError("getStatus", "Invalid status!");
                        } else {
                            // Matching is exact and case-sensitive; the wire text CANCELED maps to
                            // TRANSPORT_CANCELLED.
                            switch (statusString) {
                                case "READY_FOR_TRANSPORT":
                                    status = TransferStatusType.READY_FOR_TRANSPORT;
                                    break;
                                case "TRANSPORTING":
                                    status = TransferStatusType.TRANSPORTING;
                                    break;
                                case "ERROR":
                                    status = TransferStatusType.TRANSPORT_ERROR;
                                    break;
                                case "FINISHED":
                                    status = TransferStatusType.TRANSPORT_FINISHED;
                                    break;
                                case "FILE_PROCESSING":
                                    status = TransferStatusType.TRANSPORT_FILE_PROCESSING;
                                    break;
                                case "CANCELED":
                                    status = TransferStatusType.TRANSPORT_CANCELLED;
                                    break;
                            }
                        }

                        parseResult = new ParseResult();
                        parseResult.sessionId = sessionId;
                        parseResult.status = status;
                    }
                }
            }
        }

        if (parseResult == null) {

        } else {
            TransferStatusType status = (TransferStatusType) parseResult.status;

            // A READY_FOR_TRANSPORT for a session with no sessionItems entry is swallowed once: an
            // empty list is stored and the method returns. The next READY_FOR_TRANSPORT for that
            // id finds the entry and is forwarded.
            if (status == TransferStatusType.READY_FOR_TRANSPORT) {
                synchronized (this.sessionItems) {

                    if (!this.sessionItems.containsKey((String) parseResult.sessionId)) {
                        AppLogger logger2 = LOG;

                        StringBuilder sb4 = new StringBuilder("no CreateSession response yet!, skipped notify for ");
                        sb4.append((String) parseResult.sessionId);
                        sb4.append(":R_F_T");

                        logger2.logError("onEventReceived", sb4.toString());
                        this.sessionItems.put((String) parseResult.sessionId, new ArrayList());
                        return;
                    }
                }
            }

            // Other statuses, and READY_FOR_TRANSPORT for known sessions, reach the listener with
            // the full parsed argument list, not just the status pair.
            if (this.eventListener != null) {
                String sessionId = (String) parseResult.sessionId;
                String deviceUdn = this.deviceInfo.getUniqueKey();

                AppLogger logger3 = LOG;
                StringBuilder sb5 = new StringBuilder("Notifying device with session id: ");
                sb5.append(sessionId);
                sb5.append(
                        " with data ");
                sb5.append(arguments);
                sb5.append(", device: ");
                sb5.append(deviceUdn);

                logger3.logInfoVerbose("onEventReceived", sb5.toString());

                FtcpEventHandler eventHandler = this.eventListener;
                Intrinsics.checkNotNull(eventHandler);

                eventHandler.onEventReceived(this.deviceInfo.getUniqueKey(),
                        (String) parseResult.sessionId, arguments);

            }
        }
    }


    /**
     * Records the subscription and hands the result to the listener's background executor. With no
     * listener, only an error is logged and the subscription is not recorded, so
     * clearSubscriptions and unSubscribe will never see it.
     */
    public final void onSubscribeResponseReceived(SubscribeInfo subscribeInfo, ErrorCode errorCode,
            String errorMessage) {

        StringBuilder sb = StringFormat.createBuilder(", Sid [ ", subscribeInfo.sid,
                " ] Index [");
        sb.append(subscribeInfo.subscriptionId);
        sb.append("], error_code [");
        sb.append(errorCode);
        sb.append("] error_description [");
        String message = StringFormat.finishMessage(sb, errorMessage, "]");

        AppLogger logger = LOG;

        logger.logDebug("onSubscribeResponseReceived", message);

        if (this.eventListener == null) {

            logger.logError("onSubscribeResponseReceived", "mEventListener is null!!");

        } else {

            // remember the subscription unless one for the same service is already known
            ArrayList subscriptions = this.subscriptions;
            Iterator iterator = subscriptions.iterator();
            // The do-while adds subscribeInfo only when the iterator runs out without a service
            // type match. On a match the loop exits and the list is unchanged. An empty list takes
            // the add branch on the first pass.
            do {
                if (!iterator.hasNext()) {

                    subscriptions.add(subscribeInfo);

                    break;
                }
            } while (!subscribeInfo.serviceType.equals(((SubscribeInfo) iterator.next()).serviceType));

            FtcpEventHandler eventHandler = this.eventListener;
            Intrinsics.checkNotNull(eventHandler);

            String sid = subscribeInfo.sid;

            String udn = this.deviceInfo.getUniqueKey();

            // The SessionTask is submitted only when the device key is non-empty; otherwise the
            // result is logged and dropped.
            if (udn != null && udn.length() != 0) {

                SessionTask task = new SessionTask(eventHandler, sid, udn, errorCode);

                eventHandler.backgroundExecutor.submit(task);
                SparseArray errorCodeMap = ErrorCode.errorCodeMap;

            } else {

                FtcpEventHandler.LOG.logError("onSubscribeResponseReceived", "Device udn is null");
                SparseArray errorCodeMap = ErrorCode.errorCodeMap;
            }
        }
    }

    /**
     * Removes every recorded subscription from the shared SubscriptionManager without sending
     * UNSUBSCRIBE packets, then empties the local list. unSubscribe differs in that it also
     * notifies the device. checkNotNull throws if no manager has been set.
     */
    public final void clearSubscriptions() {
        ArrayList subscriptions = this.subscriptions;
        Iterator iterator = subscriptions.iterator();

        while (iterator.hasNext()) {
            SubscribeInfo subscribeInfo = (SubscribeInfo) iterator.next();
            Intrinsics.checkNotNullParameter(subscribeInfo, "subscribeInfo");


            SubscriptionManager manager = ControlPointHolder.subscriptionManager;
            Intrinsics.checkNotNull(manager);
            manager.removeSubscribeInfo(subscribeInfo);

        }

        subscriptions.clear();
    }

    /**
     * Single path for every action. It resolves the host header, service type and control URI from
     * the device descriptor, wraps the arguments in a SOAP envelope, sends the envelope through
     * ContextHelper and records the returned session in pendingActions. An empty device IP, or a
     * control URI that cannot be built, ends in AS_FTCP_INVALID_PARAM before anything is sent.
     */
    public final OutgoingTcpSession sendAction(String actionName, ArrayList arguments,
            ActionType actionType) throws ErrorException {

        DeviceDescriptor device = this.deviceInfo;
        String ip = device.ip;
        AppLogger cpLogger = CpUtils.logger;
        HostControlInfo hostControlInfo;

        if (ip.length() != 0) {
            hostControlInfo = new HostControlInfo(2);
            int port = device.port;
            // An ip X and port 7676 give the header HOST:X:7676.
            hostControlInfo.hostHeader = StringFormat.createBuilder("HOST:", ip, ":").append(port).toString();

            // control URL of the first FileTransport service
            String controlPath = null;
            Iterator serviceIterator = device.serviceList.iterator();
            while (serviceIterator.hasNext()) {
                ServiceEntry service = (ServiceEntry) serviceIterator.next();
                String serviceType = service.serviceType;
                if (q3.i_2.E(serviceType, "urn:samsung.com:service:FileTransport:")) {
                    hostControlInfo.serviceType = serviceType;
                    // ServiceEntry's third to fifth values are SCPDURL, controlURL and
                    // eventSubURL (see DeviceDescriptionParser), held in controlUrl, eventUrl and
                    // scpdUrl in that order, so the control URL is the one in eventUrl.
                    controlPath = service.eventUrl;
                    break;
                }
            }

            // controlPath stays null when no service passes the check; buildControlUri then
            // decides whether a URI can still be formed, and a null result aborts the send.
            hostControlInfo.controlUri = UriBuilder.buildControlUri(port, controlPath, device.manufacturer,
                    ip, device.locationUrl);
            if (hostControlInfo.controlUri == null) {
                cpLogger.logError("getHostAndControlUri", "Error in Forming control URI");
                hostControlInfo = null;
            }
        } else {
            cpLogger.logError("getHostAndControlUri", "ip address empty!");
            hostControlInfo = null;
        }

        if (hostControlInfo == null) {

            throw new ErrorException(ErrorCode.AS_FTCP_INVALID_PARAM, "sendAction", "Control uri is null!");
        }

        // The envelope opens the action element with the chosen service type as its u namespace;
        // each argument then becomes a child element.
        StringBuilder soapRequest = StringFormat.createStringBuilder(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">\r\n<s:Body>\r\n<u:",
                actionName, " xmlns:u=\"", (String) hostControlInfo.serviceType, "\">\r\n");

        // Arguments with a null or empty name are skipped. An empty value gives a self-closing
        // element: SessionID with value "" becomes <SessionID/>, while TotalCount 3 becomes
        // <TotalCount>3</TotalCount>. Values are not escaped here, which is why callers escape
        // free text first.
        Iterator iterator = arguments.iterator();
        while (iterator.hasNext()) {

            CpArgument argument = (CpArgument) iterator.next();

            String argumentName = null;
            if (argument != null) {
                argumentName = argument.name;
            }

            String argumentValue = null;
            if (argument != null) {
                argumentValue = argument.value;
            }

            if (TextUtils.isEmpty(argumentName)) {
                argumentName = null;
            }

            if (argumentName == null) {
            } else if (TextUtils.isEmpty(argumentValue)) {
                soapRequest.append("<");
                soapRequest.append(argumentName);
                soapRequest.append("/>");
            } else {
                StringFormat.appendAll(soapRequest,"<" , argumentName , ">" ,  argumentValue);
                soapRequest.append("</");
                soapRequest.append(argumentName);
                soapRequest.append(">");
            }
        }

        soapRequest.append("</u:").append(actionName).append(">\r\n</s:Body>\r\n</s:Envelope>");
        String soapPayload = soapRequest.toString();
        Intrinsics.checkNotNullExpressionValue(soapPayload, "toString(...)");

        // The SOAPACTION header joins service type and action name, for example "<service
        // type>#CloseSession".
        String httpHeaders = UriBuilder.concat("SOAPACTION: \"",(String)hostControlInfo.serviceType,"#",actionName,"\"");

        OutgoingTcpSession outgoingTcpSession;
        try {

            String targetHost = (String) hostControlInfo.hostHeader;

            String controlUri = (String) hostControlInfo.controlUri;

            outgoingTcpSession = ContextHelper.sendRequest(targetHost, httpHeaders, controlUri,
                    soapPayload, this, actionType);

        } catch (ErrorException serverPort) {
            // A send failure is logged at debug level and rethrown, and nothing is added to
            // pendingActions.
            AppLogger logger = LOG;
            StringBuilder sb = new StringBuilder("[Handled] Send action failed ");
            sb.append(serverPort.errorCode);

            logger.logDebug("sendAction", sb.toString());

            throw serverPort;
        }

        ArrayList pendingActions = this.pendingActions;

        synchronized (pendingActions) {
            pendingActions.add(outgoingTcpSession);
        }

        return outgoingTcpSession;
    }

    /**
     * Runs entirely under the subscriptions lock. It first picks a callback URL, then walks the
     * device's services. For each service it builds a URI from the service's scpdUrl; if a
     * recorded subscription's serviceType equals that URI, its sid is returned at once. Otherwise
     * it subscribes through ControlPointHolder and moves on to the next service. When no recorded
     * subscription matches, it returns null even though subscriptions were sent.
     */
    public final String subscribe() throws ErrorException {
        String target = "";
        ArrayList subscriptions = this.subscriptions;

        synchronized (subscriptions) {
            DeviceDescriptor device = this.deviceInfo;

            String targetHeader = "HOST:" + device.ip + ":" + device.port;

            String interfaceIp = this.deviceInfo.detectedInterfaceIp;

            // callback address on the local interface in the device's subnet
            for (IpInfo ipInfo : (ArrayList<IpInfo>) NetworkLayer.getConfiguredCpTcpPorts()) {
                String ip = ipInfo.ipAddress;
                Intrinsics.checkNotNull(ip);

                if (NetworkLayer.isSameSubnet(interfaceIp, ip)) {
                    String ipString = ipInfo.ipAddress;

                    Intrinsics.checkNotNull(ipString);
                    String formattedIp = IpAddressUtil.isIpv6Address(ipString) ? "[" + ipString + "]" : ipString;

                    target = "http://" + formattedIp + ":" + ipInfo.runningPort;

                    break;
                }
            }

            LOG.logInfoVerbose("subscribe",
                    "callbackUri = [" + target + "], host = [" + targetHeader + "]");

            if (target.length() == 0) {
                throw new ErrorException(ErrorCode.AS_FTCP_DEVICE_NOT_FOUND, "subscribe",
                        "Server is not running to receive event notifications!");
            }

            List serviceList = this.deviceInfo.serviceList;

            Iterator iterator = serviceList.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                Intrinsics.checkNotNull(next);

                String scpdUrl = ((ServiceEntry) next).scpdUrl;

                DeviceDescriptor device2 = this.deviceInfo;

                String uri = UriBuilder.buildControlUri(device2.port, scpdUrl, device2.manufacturer,
                        device2.ip, device2.locationUrl);

                ArrayList subscriptions2 = this.subscriptions;
                Iterator iterator2 = subscriptions2.iterator();
                while (true) {
                    if (!iterator2.hasNext()) {
                        try {
                            SubscribeInfo subscribeInfo = null;

                            String deviceId = this.deviceInfo.getUniqueKey();

                            Intrinsics.checkNotNull(uri);

                            // The returned SubscribeInfo is only logged here; this object is
                            // passed as the callback, and recording happens in
                            // onSubscribeResponseReceived.
                            subscribeInfo = ControlPointHolder.subscribe(deviceId,
                                    targetHeader, target, uri, this);

                            AppLogger logger = LOG;

                            StringBuilder sb2 = new StringBuilder("Subscription sent, subscribeInfo = [");
                            sb2.append(subscribeInfo);
                            sb2.append("]");

                            logger.logDebug("subscribe", sb2.toString());

                            break;

                        } catch (ErrorException e) {
                            // A failure for any service aborts the whole pass and is rethrown;
                            // subscriptions already sent for earlier services are not undone.
                            String deviceId = e.toString();
                            String deviceUdn = this.deviceInfo.getUniqueKey();

                            StringBuilder sb3 = new StringBuilder("[Handled] Subscribe is failed! ");
                            sb3.append(deviceId);
                            sb3.append(", device UDN = [");
                            sb3.append(deviceUdn);
                            sb3.append("]");

                            LOG.logErrorWithThrowable("subscribe", sb3.toString(), e);
                            throw e;
                        }
                    }

                    SubscribeInfo subscribeInfo = (SubscribeInfo) iterator2.next();
                    if (subscribeInfo.serviceType.equals(uri)) {
                        return subscribeInfo.sid;
                    }
                }
            }

            return null;

        }
    }


    /**
     * Registers the file with the transfer manager so it can be served, and replaces the session's
     * item list with a one-item list, dropping any earlier list. It then sends TransportItem
     * describing that item.
     */
    public final int transportItem(String sessionId, FileShareItemDescription item) throws ErrorException {

        FtcpTransferManager transferManager = this.streamingServer;

        String deviceId = this.deviceInfo.getUniqueKey();

        Intrinsics.checkNotNull(item);
        ParcelFileDescriptor fileDesc = item.fileDescriptor;

        Uri sourceUri = item.sourceUri;

        String streamingUrl = item.streamingUrl;

        String scanID = item.itemName;

        long totalBytes = item.fileLength;

        transferManager.addFilePath(sessionId, deviceId, fileDesc, sourceUri, streamingUrl, scanID, totalBytes, item.nonDestructiveEditType);

        ArrayList items = new ArrayList();

        items.add(item);

        HashMap sessionItems = this.sessionItems;

        synchronized (sessionItems) {

            List removed = (List) sessionItems.put(sessionId, items);

        }

        return this.transportItemDescriptor(sessionId, "TransportItem", items);

    }

    /**
     * Builds a single ItemDescriptor argument holding an entity-escaped XML fragment with one Item
     * per entry, then sends it under actionName. The action type is TRANSPORT_ITEM_ACTION for both
     * TransportItem and TransportItems. A URI generation failure is logged and the item is still
     * described, with its URI left null.
     */
    public final int transportItemDescriptor(String sessionId, String actionName, ArrayList items) throws ErrorException {

        ActionType actionType = ActionType.TRANSPORT_ITEM_ACTION;
        ArrayList params = new ArrayList();
        StringBuilder descriptor = new StringBuilder();
        params.add(new CpArgument("SessionID", sessionId));
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {

            FileShareItemDescription item = (FileShareItemDescription) iterator.next();

            String URI = null;
            try {

                Intrinsics.checkNotNull(item);

                URI = this.generateUri(item.streamingUrl);

            }catch (ErrorException e) {

                StringBuilder errorMessage = new StringBuilder("Error in generating URI. Error code = ");
                errorMessage.append(e.errorCode);
                LOG.logDebug("createDescriptorItem", errorMessage.toString());

            }

            // When the q3.i_2.E check on "%" passes, the URL goes through encodeUri a second time.
            if (URI != null && q3.i_2.E(URI, "%")) {
                URI = UriBuilder.encodeUri(URI);
            }

            Intrinsics.checkNotNull(item);
            String type = item.isFolder ? "folder" : "file";

            // The edit type is sent as its enum constant name.
            String edit = item.nonDestructiveEditType.name();

            String name = item.itemName;

            // The name is escaped twice. It ends up inside the descriptor's &lt;...&gt; text,
            // which is itself an XML argument value, so both layers need escaping.
            name = UriBuilder.escape(name);

            name = UriBuilder.escape(name);

            String targetUrl = item.targetUrl;

            targetUrl = UriBuilder.escape(targetUrl);

            targetUrl = UriBuilder.escape(targetUrl);

            // the descriptor is sent as already escaped XML text
            descriptor.append(
                    UriBuilder.concat("&lt;Item&gt;", "&lt;Name&gt;", name, "&lt;/Name&gt;", "&lt;Type&gt;", type,
                            "&lt;/Type&gt;", "&lt;NonDestructiveEditType&gt;", edit,
                            "&lt;/NonDestructiveEditType&gt;", "&lt;Location&gt;&lt;SourceURL&gt;",
                            URI, "&lt;/SourceURL&gt;", "&lt;TargetURL&gt;", targetUrl,
                            "&lt;/TargetURL&gt;&lt;/Location&gt;", "&lt;Length&gt;", item.fileLength,
                            "&lt;/Length&gt;", "&lt;/Item&gt;")
            );
        }

        params.add(new CpArgument("ItemDescriptor", descriptor.toString()));

        return this.sendAction(actionName, params, actionType).id;

    }

    /**
     * An empty list returns -1 without contacting the device or touching sessionItems. Otherwise
     * each item is registered with the transfer manager, the caller's list object itself becomes
     * the session's entry, and one TransportItems action describes all the items.
     */
    public final int transportItems(String sessionId, ArrayList items) throws ErrorException {

        if (items.isEmpty()) {

            LOG.logError("transportItems", "Item descriptor list is empty!");

            return -1;

        } else {

            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                FileShareItemDescription item = (FileShareItemDescription) iterator.next();
                FtcpTransferManager transferManager = this.streamingServer;

                String deviceUid = this.deviceInfo.getUniqueKey();
                Intrinsics.checkNotNull(item);

                ParcelFileDescriptor fileDescriptor = item.fileDescriptor;
                Uri sourceUri = item.sourceUri;

                String streamingUrl = item.streamingUrl;
                String itemName = item.itemName;

                ConnectionMode editType = item.nonDestructiveEditType;
                long fileLength = item.fileLength;

                transferManager.addFilePath(sessionId, deviceUid, fileDescriptor, sourceUri, streamingUrl, itemName, fileLength, editType);
            }

            HashMap sessionItems = this.sessionItems;

            synchronized (sessionItems) {

                List previous = (List) sessionItems.put(sessionId, items);

            }

            return this.transportItemDescriptor(sessionId, "TransportItems", items);

        }
    }

    /**
     * Returns without doing anything while any session still has an item list, so it proceeds only
     * after closeSession has removed every entry. For each subscription it first removes the local
     * eventing filter and the manager entry. Then, when a sid exists, it sends a raw UNSUBSCRIBE
     * request to the host and port parsed from the subscription's serviceType.
     */
    public final void unSubscribe() {
        String listenerAddress;
        DeviceDescriptor device = this.deviceInfo;
        listenerAddress = "HOST:" + device.ip + ":" + device.port;
        HashMap sessionItems = this.sessionItems;
        synchronized (sessionItems) {
            if (!sessionItems.isEmpty()) {
                LOG.logInfoVerbose("unSubscribe",
                        "There is a session that is still transmitting files. device UDN = [" + this.deviceInfo.getUniqueKey() + "]");

                return;
            }
        }
        ArrayList subscriptions = this.subscriptions;
        for (SubscribeInfo subscribeInfo : (ArrayList<SubscribeInfo>) subscriptions) {
            Intrinsics.checkNotNullParameter(subscribeInfo, "subscribeInfo");
            Intrinsics.checkNotNullParameter(listenerAddress, "host");
            SubscriptionManager manager = ControlPointHolder.subscriptionManager;
            Intrinsics.checkNotNull(manager);
            // The locks are taken in the order subscribeInfos, then subscribers.
            synchronized (manager.subscribeInfos) {
                EventHandler eventHandler = manager.eventHandler;
                HeaderMatchFilter filter = subscribeInfo.createEventingKey();
                synchronized (eventHandler.subscribers) {
                    eventHandler.subscribers.remove(filter);
                }
                manager.subscribeInfos.removeEntry(subscribeInfo);
            }
            SubscriptionManager.logger.logInfoVerbose("unsubscribe",
                    "Sending unsubscribe Index [" + subscribeInfo.subscriptionId + "], sid [" + subscribeInfo.sid
                            + "], device[" + subscribeInfo.udn + "]");
            String sid = subscribeInfo.sid;
            // Without a sid, or with an unparseable URL, only the local removal happens. Send
            // failures are logged and ignored, and the list is cleared in every case.
            if (sid != null && sid.length() != 0) {
                UriParts url = UriBuilder.parseUrl(subscribeInfo.serviceType);
                if (!url.valid) {
                    continue;
                }
                StringBuilder request = new StringBuilder("UNSUBSCRIBE ");
                // The request reads UNSUBSCRIBE <path> HTTP/1.1, then the HOST line built above,
                // then SID: <sid>, and ends with a blank line.
                StringFormat.appendAll(request, url.path, " HTTP/1.1\r\n", listenerAddress, "\r\nSID: ");
                request.append(sid).append("\r\n\r\n");
                try {
                    String packet = request.toString();
                    Intrinsics.checkNotNullExpressionValue(packet, "toString(...)");
                    NetworkLayer.connectTcp(NetworkLayer.sendTcpHttpPacket(packet, null), url.host, url.port);
                } catch (ErrorException e) {
                    SubscriptionManager.logger.logDebug("sendUnsubscribePacket", "unsubscribe packet sending failed!");
                }
            }
        }
        subscriptions.clear();
    }
}
