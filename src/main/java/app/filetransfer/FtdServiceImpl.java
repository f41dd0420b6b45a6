/*
 * Runs the device side of a UPnP file-transport service. parseDeviceDescription reads a device
 * description and keeps the file-transport service's type, control URL and event URL in
 * fileTransportServiceInfo. Every later method reads that object, so parsing must come first.
 * start registers the action and event callbacks for those URLs and, when a description document
 * is set, registers and starts the device. stop needs a successful start; it ends all sessions,
 * drops subscribers and unwinds the device and callbacks. handleSubscriptionRequest keeps one
 * subscriber per IP and port in the shared subscriptionManager.subscribers list, which stop
 * clears.
 */
package app.filetransfer;

import android.content.Context;
import android.text.TextUtils;

import app.session.CompatHelper;
import app.upnp.UpnpDevice;
import app.upnp.action.ActionHandler;
import app.upnp.action.ActionRequestHandler;
import app.upnp.action.CdControlApi;
import app.upnp3.EventControl;
import app.upnp3.EventService;
import app.upnp3.EventSubscribeHandler;
import app.ssdp.CdDiscoveryInitializer;
import app.ssdp.CdDiscoveryManager;
import app.util.CommonUtils;
import app.util.AppLogger;
import app.future.ShareUtils;

import fileshare.transfer.TransferHost;
import fileshare.transfer.TransferStatus2;

import upnp.UpnpManager;
import upnp.server.HeaderMatchFilter;
import upnp.server.NetworkLayer;

import com.samsung.android.upnp.common.ErrorException;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;
import logbuffer.LogConfig;
import upnp.registry.DeviceList;
import errors.ErrorCode;
import uri.UriBuilder;
import net.protocol.HttpMethod;
import codec.AcceptResultCodec;

public final class FtdServiceImpl {
    public static final AppLogger LOG;
    /**
     * Holds the service type in primary, the control URL in secondary and the event URL in
     * tertiary; it stays null until parseDeviceDescription finds a serviceList, and readers then
     * throw UninitializedPropertyAccessException.
     */
    public CompatHelper fileTransportServiceInfo;
    /**
     * Shared state for subscribers, sessions, the app listener and the local address; start fills
     * the last two and stop resets them.
     */
    public final FileTransportHandler subscriptionManager;
    public final LoggerFactory cache;
    /**
     * Set by start on either path and required non-null by stop, which stops and deregisters it.
     */
    public UpnpDevice cdDevice;
    /**
     * Chooses start's path: when null, start only registers callbacks and never starts a device.
     */
    public Document deviceDescription;
    public Document secondaryDocument;
    /**
     * Becomes true only after UpnpManager.startDevice succeeds and false only at the very end of
     * stop; stop refuses to run while it is false.
     */
    public boolean started;
    /**
     * The WeakReference does not keep the Context from being collected; start asserts it is still
     * present before reading metadata from it.
     */
    public final WeakReference contextRef;

    static {
        LogConfig eventLog = AppLogger.eventLog;
        LOG = LoggerFactory.create("FtdServiceImpl" , "FTD");
    }

    public FtdServiceImpl(Context context) throws NoSuchAlgorithmException {
        FileTransportHandler subscriptionManager = new FileTransportHandler(context);
        this.subscriptionManager = subscriptionManager;
        this.cache = new LoggerFactory(20);
        contextRef = new WeakReference(context);
    }

    /**
     * The lookup is keyed on IP plus port, not on the subscription ID. A second request from the
     * same endpoint therefore replaces the SID and callback of the existing entry instead of
     * adding one, and the list grows only for new endpoints. A request for another service type is
     * logged and dropped without an exception.
     */
    public final void handleSubscriptionRequest(int port, String ipAddress, String subscriptionId, String callback, String serviceType) {
        LOG.logInfoVerbose("handle", "**Subscription Request Received ** SID: " + subscriptionId + " ;Callback: " + callback + " ;Service Type: " + serviceType + " ;IP Address:" + ipAddress + " ;Port: " + port);
        String myServiceType = this.subscriptionManager.fileTransportServiceType;
        if (myServiceType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fileTransportServiceType");
            throw null;
        } else if (myServiceType.equals(serviceType)) {
            FileTransportHandler fileTransportHandler = this.subscriptionManager;
            boolean found = false;
            // The lock covers both the search and the add, so two concurrent requests from one
            // endpoint cannot both create entries.
            synchronized (fileTransportHandler.subscribers) {
                ArrayList<ControlPointInfo> subscribers = fileTransportHandler.subscribers;
                Iterator iterator = subscribers.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Object next = iterator.next();
                    ControlPointInfo cpi = (ControlPointInfo)next;
                    if (ipAddress.equals(cpi.ipAddress) && port == cpi.port) {
                        found = true;
                        FileTransportHandler.logger.logInfoVerbose("dispatchInitialEvent", "CP is already subscribed, updating info " + ipAddress + ":" + port + " callback " + callback);
                        cpi.port = port;
                        cpi.subscriptionId = subscriptionId;
                        cpi.callback = callback;
                        // The updated subscriber starts with no current event message.
                        cpi.currentEventMessage = null;
                        break;
                    }
                }
                if (!found) {
                    FileTransportHandler.logger.logInfoVerbose("dispatchInitialEvent", "Subscription request from new cp " + ipAddress + ":" + port + " callback " + callback);
                    ControlPointInfo controlPointInfo = new ControlPointInfo(ipAddress);
                    controlPointInfo.port = port;
                    controlPointInfo.subscriptionId = subscriptionId;
                    controlPointInfo.callback = callback;
                    subscribers.add(controlPointInfo);
                    // The return skips nothing more; the method would end here anyway.
                    return;
                }
            }
        } else {
            // A mismatched service type is reported only in the log; the caller gets no error.
            AppLogger logger2 = LOG;
            String myServiceType2 = this.subscriptionManager.fileTransportServiceType;
            if (myServiceType2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fileTransportServiceType");
                throw null;
            }
            logger2.logError("handle", "No matching service type found!! My service: " + myServiceType2 + " Subscriber: " + serviceType);
        }
    }

    /**
     * Walks only direct children at each level: root, then device, then serviceList, then service,
     * then the service's fields. For each serviceList it builds a new CompatHelper and replaces
     * fileTransportServiceInfo. A device without a serviceList leaves the field as it was and
     * throws nothing. A serviceList that has no file-transport service, or whose chosen service
     * lacks a non-empty control or event URL, throws AS_FTS_INVALID_DEVICE_DESCRIPTION_FILE.
     */
    public final void parseDeviceDescription(Document root) throws ErrorException {
        Node rootElement = root.getDocumentElement();
        if (rootElement == null) {
            throw new ErrorException(ErrorCode.AS_FAILURE , "parseDeviceDescriptionFile" , "Root node not found in Device Description Document!");
        }
        NodeList nodeList = rootElement.getChildNodes();
        // A root element with no child nodes is rejected before any walking.
        if (nodeList.getLength() == 0) {
            throw new ErrorException(ErrorCode.AS_FAILURE , "parseDeviceInformation" , "Invalid Xml in Device Description Document [1]!");
        }
        int nodeListLength = nodeList.getLength();
        for (int i = 0; i < nodeListLength; i++) {
            Node node = nodeList.item(i);
            String nodeName = node.getNodeName();
            Intrinsics.checkNotNullExpressionValue(nodeName , "getNodeName(...)");
            if (q3.i_2.E(nodeName , "device")) {
                NodeList nodeList3 = node.getChildNodes();
                int deviceListLen = nodeList3.getLength();
                for (int i3 = 0; i3 < deviceListLen; i3++) {
                    Node node2 = nodeList3.item(i3);
                    String nodeName2 = node2.getNodeName();
                    Intrinsics.checkNotNullExpressionValue(nodeName2 , "getNodeName(...)");
                    if (q3.i_2.E(nodeName2 , "serviceList")) {
                        NodeList nodeChildList = node2.getChildNodes();
                        Intrinsics.checkNotNullExpressionValue(nodeChildList , "getChildNodes(...)");
                        int nodeChildListLen = nodeChildList.getLength();
                        // These three results are reset for each serviceList, so values never
                        // carry over from an earlier list.
                        String mServiceType2 = null;
                        String control_url2 = null;
                        String event_url = null;
                        for (int i4 = 0; i4 < nodeChildListLen; i4++) {
                            Node serviceNode = nodeChildList.item(i4);
                            String nodeName3 = serviceNode.getNodeName();
                            Intrinsics.checkNotNullExpressionValue(nodeName3 , "getNodeName(...)");
                            if (q3.q_2.D(nodeName3 , "service")) {
                                NodeList serviceChildren = serviceNode.getChildNodes();
                                int serviceChildrenLen = serviceChildren.getLength();
                                // The URLs are buffered per service and copied only if that
                                // service turned out to be file transport. This keeps another
                                // service's URLs out of the result, whatever order the fields
                                // appear in.
                                boolean isFileTransport = false;
                                String svcControlUrl = null;
                                String svcEventUrl = null;
                                for (int i5 = 0; i5 < serviceChildrenLen; i5++) {
                                    Node serviceChild = serviceChildren.item(i5);
                                    String fieldNameRaw = serviceChild.getNodeName();
                                    Intrinsics.checkNotNullExpressionValue(fieldNameRaw , "getNodeName(...)");
                                    Locale locale = Locale.getDefault();
                                    Intrinsics.checkNotNullExpressionValue(locale , "getDefault(...)");
                                    // Field names are lowercased, so tags such as controlURL and
                                    // CONTROLURL reach the same branch.
                                    String fieldName = fieldNameRaw.toLowerCase(locale);
                                    String fieldValue = serviceChild.getTextContent();
                                    boolean isTarget = q3.i_2.E(fieldName , "servicetype");
                                    if (isTarget) {
                                        Intrinsics.checkNotNull(fieldValue);
                                        String value = fieldValue;
                                        Locale defLocale = Locale.getDefault();
                                        Intrinsics.checkNotNullExpressionValue(defLocale , "getDefault(...)");
                                        String fieldValueLower = value.toLowerCase(defLocale);
                                        // Only a service whose type contains ":filetransport:"
                                        // supplies the stored controlURL and eventSubURL.
                                        if (q3.i_2.E(fieldValueLower , ":filetransport:")) {
                                            // The stored service type keeps its original case;
                                            // only the test uses the lowercased copy.
                                            mServiceType2 = fieldValue;
                                            isFileTransport = true;
                                        }
                                    } else {
                                        boolean isTarget2 = q3.i_2.E(fieldName , "controlurl");
                                        if (isTarget2) {
                                            Intrinsics.checkNotNull(fieldValue);
                                            svcControlUrl = fieldValue;
                                        } else {
                                            boolean isTarget3 = q3.i_2.E(fieldName , "eventsuburl");
                                            if (isTarget3) {
                                                Intrinsics.checkNotNull(fieldValue);
                                                svcEventUrl = fieldValue;
                                            }
                                        }
                                    }
                                }
                                // If a list holds several file-transport services, the last one's
                                // URLs win.
                                if (isFileTransport) {
                                    control_url2 = svcControlUrl;
                                    event_url = svcEventUrl;
                                }
                            }
                        }
                        // Empty strings are turned into null, so an empty value and a missing one
                        // both fail with the same error.
                        if (mServiceType2 == null || mServiceType2.length() == 0) {
                            mServiceType2 = null;
                        }
                        if (mServiceType2 == null) {
                            throw new ErrorException(ErrorCode.AS_FTS_INVALID_DEVICE_DESCRIPTION_FILE);
                        }
                        if (control_url2 == null || control_url2.length() == 0) {
                            control_url2 = null;
                        }
                        if (control_url2 == null) {
                            throw new ErrorException(ErrorCode.AS_FTS_INVALID_DEVICE_DESCRIPTION_FILE);
                        }
                        if (event_url == null || event_url.length() == 0) {
                            event_url = null;
                        }
                        if (event_url == null) {
                            throw new ErrorException(ErrorCode.AS_FTS_INVALID_DEVICE_DESCRIPTION_FILE);
                        }
                        CompatHelper filenameFormatObj = new CompatHelper(0);
                        filenameFormatObj.primary = mServiceType2;
                        filenameFormatObj.secondary = control_url2;
                        filenameFormatObj.tertiary = event_url;
                        this.fileTransportServiceInfo = filenameFormatObj;
                    }
                }
            }
        }
    }

    /**
     * Registers in a fixed order. First it adds an ActionRequestHandler keyed by the control URL,
     * both as a network TCP listener and in CdControlApi.handler.requestHandlers. Then it adds an
     * EventService keyed by the event URL in EventControl.handler.services. An empty URL or type,
     * or a control URL that is already registered, fails before anything is added. If the event
     * URL is already taken, the action handler is removed again before
     * AS_FTS_FT_SERVICE_START_FAILED is thrown.
     */
    public final void registerCdControlCallbacks() throws ErrorException {
        CompatHelper filenameFormatObj = this.fileTransportServiceInfo;
        if (filenameFormatObj == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFileTransportServiceInfo");
            throw null;
        }
        AppLogger logger2 = LOG;
        logger2.logWithoutDetail("registerCdControlCallbacks", "Updated file_transport_service_info.event_url: " + filenameFormatObj.tertiary + "  file_transport_service_info.control_url: " + filenameFormatObj.secondary);
        CompatHelper filenameFormatObj3 = this.fileTransportServiceInfo;
        if (filenameFormatObj3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFileTransportServiceInfo");
            throw null;
        }
        String control_url = (String)filenameFormatObj3.secondary;
        String serviceType = (String)filenameFormatObj3.primary;
        ActionHandler actionHandler = CdControlApi.handler;
        Intrinsics.checkNotNull(actionHandler);
        boolean err = false;
        // Both kinds of input failure only set err; they surface as the exception thrown at the
        // end.
        if (TextUtils.isEmpty(control_url) || TextUtils.isEmpty(serviceType)) {
            ActionHandler.logger.logError("addNewHandler", "Error in input arguments.");
            err = true;
        }
        else {
            synchronized (actionHandler.requestHandlers) {
                if (actionHandler.requestHandlers.containsKey(control_url)) {
                    ActionHandler.logger.logError("addNewHandler", "Control url registered already present in the list.");
                    err = true;
                }
            }
        }
        if (!err) {
            // The filter is given two entries: a POST to the control URL and a bare PING.
            ArrayList protocol_list = new ArrayList();
            protocol_list.add(new String[]{"POST", control_url});
            HttpMethod.Companion companion = HttpMethod.codec;
            protocol_list.add(new String[]{"PING"});
            ActionRequestHandler handler = new ActionRequestHandler(this, new HeaderMatchFilter(protocol_list), actionHandler);
            // The listener is handed to the network layer before it is recorded in
            // requestHandlers.
            NetworkLayer.registerTcpRequestListener(handler);
            synchronized (actionHandler.requestHandlers) {
                actionHandler.requestHandlers.put(control_url, handler);
            }
            CompatHelper filenameFormatObj5 = this.fileTransportServiceInfo;
            if (filenameFormatObj5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFileTransportServiceInfo");
                throw null;
            }
            String event_url = (String)filenameFormatObj5.tertiary;
            String serviceType2 = (String)filenameFormatObj5.primary;
            EventSubscribeHandler handler2 = EventControl.handler;
            Intrinsics.checkNotNull(handler2);
            EventService sub = new EventService(serviceType2, this);
            boolean success = false;
            synchronized (handler2.services) {
                HashMap services = handler2.services;
                // HashMap.put returns the previous value, so null means the event URL had no
                // service yet.
                Object oldValue = services.put(event_url, sub);
                success = oldValue == null;
            }
            if (!success) {
                logger2.logError("registerCdControlCallbacks", "RegisterServiceForSubscribe failed for File Transfer Service!");
                CompatHelper filenameFormatObj6 = this.fileTransportServiceInfo;
                if (filenameFormatObj6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFileTransportServiceInfo");
                    throw null;
                }
                // Rolls back the action handler; if removal fails it is only logged, and the start
                // failure is still thrown.
                boolean removed = CdControlApi.removeHandler((String)filenameFormatObj6.secondary);
                if (!removed) {
                    logger2.logDebug("registerCdControlCallbacks", "RemoveActionRequestHandler failed for File Transfer Service!");
                }
                throw new ErrorException(ErrorCode.AS_FTS_FT_SERVICE_START_FAILED);
            }
        } else {
            throw new ErrorException(ErrorCode.AS_FTS_FT_SERVICE_START_FAILED , "registerCdControlCallbacks" , "AddActionRequestHandler failed for File Transfer Service!");
        }
    }

    /**
     * Undoes registerCdControlCallbacks in reverse order: it removes the EventService for the
     * event URL and cancels its subscriptions, then removes the action handler for the control
     * URL. Each step's failure is only logged, so the second step runs even when the first finds
     * nothing. It throws only if fileTransportServiceInfo was never set.
     */
    public final void unregisterCdControlCallbacks() {
        CompatHelper filenameFormatObj2 = this.fileTransportServiceInfo;
        if (filenameFormatObj2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFileTransportServiceInfo");
            throw null;
        }
        String event_url = (String)filenameFormatObj2.tertiary;
        EventSubscribeHandler handler2 = EventControl.handler;
        Intrinsics.checkNotNull(handler2);
        boolean success = false;
        EventService sub = null;
        synchronized (handler2.services) {
            HashMap services = handler2.services;
            Object currentService = services.remove(event_url);
            if (currentService == null) {
                EventSubscribeHandler.logger.logInfoVerbose("removeServiceInfo", "No services to remove");
            } else {
                sub = (EventService)currentService;
                success = true;
            }
        }
        if (!success) {
            LOG.logDebug("unregisterCdControlCallbacks", "CD Control UnRegisterServiceFromSubscribe failed for FileTransfer!");
        }
        else {
            sub.cancelSubscriptions();
        }
        CompatHelper filenameFormatObj3 = this.fileTransportServiceInfo;
        if (filenameFormatObj3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFileTransportServiceInfo");
            throw null;
        }
        boolean success2 = CdControlApi.removeHandler((String)filenameFormatObj3.secondary);
        if (!success2) {
            LOG.logDebug("unregisterCdControlCallbacks", "CD Control RemoveActionRequestHandler failed for FileTransfer!");
        }
    }

    /**
     * Two paths. With no deviceDescription it builds a local UpnpDevice, registers callbacks,
     * stores the listener and address, and returns without starting a device or setting started,
     * so a later stop throws. Otherwise it registers the device from both documents and the app
     * metadata, registers callbacks and starts the device. On a start failure it unregisters the
     * callbacks.
     */
    public final void start(TransferHost fileshareAppBridge, String localAddress, String description, String url) throws ErrorException {
        CompatHelper filenameFormatObj = this.fileTransportServiceInfo;
        if (filenameFormatObj == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFileTransportServiceInfo");
            throw null;
        }
        LOG.logWithoutDetail("start", "ft_service_info.event_url: " + filenameFormatObj.tertiary + " ft_service_info.control_url: " + filenameFormatObj.secondary);
        FileTransportHandler fileTransportHandler = this.subscriptionManager;
        try {
            Document document = this.deviceDescription;
            if (document == null) {
                cdDevice = new UpnpDevice();
                UpnpDevice cd_device = cdDevice;
                cd_device.udn = "udn";

                cd_device.enabled = false;

                cd_device.version = 1800000;
                // If this throws, the listener and address are never set.
                registerCdControlCallbacks();
                fileTransportHandler.listener = fileshareAppBridge;

                fileTransportHandler.localAddress = localAddress;
                LOG.logInfoVerbose("start", "[FTDServiceImpl::Start] CD Discovery Device registration success!");
                return;
            }
            // The device URL comes from the description argument, while the description content
            // comes from the deviceDescription field.
            String deviceUrl = UriBuilder.toDeviceUrl(description);
            Document deviceDesc = deviceDescription;
            Intrinsics.checkNotNull(deviceDesc);
            Document deviceDescOptional = secondaryDocument;
            List docList = ShareUtils.asSingletonList(deviceDescOptional);
            AppLogger logger22 = CommonUtils.logger;
            // The Context must still be reachable; checkNotNull throws if it has been collected.
            Object invoke = contextRef.get();
            Intrinsics.checkNotNull(invoke);
            Context context = (Context)invoke;
            org.json.JSONObject hc = CommonUtils.getFsaMetaInfo(context);
            cdDevice = UpnpManager.registerDevice(deviceDesc, docList, deviceUrl, url, hc);
            registerCdControlCallbacks();
        } catch (ErrorException registerException) {
            LOG.logDebug("start", "Couldn't register cd callbacks");
            throw registerException;
        }
        try {
            UpnpDevice cd_device = cdDevice;
            Intrinsics.checkNotNull(cd_device);
            UpnpManager.startDevice(cd_device);
            // Set only after startDevice returns normally.
            started = true;
        } catch (ErrorException startDeviceException) {
            LOG.logDebug("start", "CD Discovery Device registration failed!");
            // Removing the callbacks frees the control and event URLs, so a retried start can pass
            // the duplicate-URL checks in registerCdControlCallbacks.
            unregisterCdControlCallbacks();
            throw startDeviceException;
        }
        LOG.logInfoVerbose("start", "[FTDServiceImpl::Start] CD Discovery Device registration with Description success!");
        // The listener and address are published only after the device is running.
        fileTransportHandler.listener = fileshareAppBridge;
        fileTransportHandler.localAddress = localAddress;
    }

    /**
     * Tears down in order: detaches the listener, ends every session, clears subscribers, stops
     * the device, removes callbacks, then removes the device from the network layer and the
     * discovery list. A failed device stop is only logged. started turns false only at the end, so
     * an exception before then leaves it true.
     */
    public final void stop() throws ErrorException {
        if (!started) {
            throw new ErrorException(ErrorCode.AS_FAILURE , "stop" , "Method called before start!");
        }
        LOG.logInfoVerbose("stop", "FTDServiceImpl Stop");

        FileTransportHandler ft = this.subscriptionManager;

        ft.listener = null;
        ft.localAddress = "";
        // The whole session teardown runs under the sessions lock, and the map is cleared after
        // the loop rather than during it.
        synchronized (ft.sessions) {
            Collection sessions = ft.sessions.values();
            for (Object sessionEntry : sessions) {
                FtdSessionInfo session = (FtdSessionInfo)sessionEntry;
                ft.stopStreaming(session);
                String sessionId = session.sessionId;
                // A session without an ID gets only stopStreaming. Errors from stopping or
                // notifying one session are swallowed, so the remaining sessions are still
                // handled.
                if (null != sessionId) {
                    try {
                        ft.streamingClient.stopSession(sessionId);
                    } catch (Exception ignored) {
                    }

                    try {
                        ft.notifyStatus(sessionId, TransferStatus2.TRANSFER_STOPPED);
                    } catch (Exception ignored) {
                    }
                }
            }

            ft.sessions.clear();
        }

        synchronized (ft.subscribers) {
            ft.subscribers.clear();
        }

        try {
            UpnpDevice cd_device = cdDevice;
            Intrinsics.checkNotNull(cd_device);
            UpnpManager.stopDevice(cd_device);
        } catch (ErrorException err) {
            LOG.logDebug("stop", "CD Discovery Device stop failed!");
        }

        // Runs whether or not the device stop succeeded.
        unregisterCdControlCallbacks();
        UpnpDevice stoppedDevice = cdDevice;
        Intrinsics.checkNotNull(stoppedDevice);
        CdDiscoveryInitializer cdDiscovery = UpnpManager.cdDiscovery;
        // A missing discovery initializer throws here, after the callbacks are gone but before
        // started is reset.
        if (cdDiscovery == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sCdDiscovery");
            throw null;
        } else {
            CdDiscoveryManager discoveryManager = cdDiscovery.cdDiscoveryManager;
            Intrinsics.checkNotNull(discoveryManager);
            NetworkLayer.unregisterTcpRequestListener(stoppedDevice.descriptionHandler);
            TimerTask httpSession = stoppedDevice.httpSession;
            // The timer is cancelled and its reference cleared so the stopped device no longer
            // keeps a scheduled task.
            if (httpSession != null) {
                httpSession.cancel();
                stoppedDevice.httpSession = null;
            }

            DeviceList search = discoveryManager.search;
            Intrinsics.checkNotNull(search);
            synchronized (search.devices) {
                search.devices.remove(stoppedDevice);
            }

            started = false;
        }
    }
}
