/*
 * Handles the HTTP reply to a device description fetch. The XML body is trimmed and parsed into a
 * DeviceDescriptor tree, then stored in the discovery manager's device list. One
 * ServiceDescriptionRequest is started for each service that has no description yet. When no
 * service request is needed, listeners get DEVICE_ADDED at once; otherwise the service requests
 * finish that step. Errors while requesting services remove the device from the list, unless the
 * error is that a request for the same service already exists. Every path through handleResponse
 * that returns normally removes this request from the manager.
 */
package upnp.controlpoint.request;

import kotlin.jvm.internal.Intrinsics;
import app.util.AppLogger;
import app.util.NetworkSettings;
import app.util.HttpStatusMessages;

import app.upnp2.ControlPointRequest;
import app.upnp2.CpDiscoveryManager;
import app.upnp2.DeviceList;
import app.upnp2.RequestCondition;

import app.work.flow.DescriptionData;

import device.DeviceDescriptionParser;
import device.DeviceDescriptor;
import device.ServiceEntry;

import format.StringFormat;

import errors.ErrorCode;

import events.DeviceEvent;

import uri.UriBuilder;
import uri.UriParts;

import net.jalvovia.HttpMessage;

import text.StringMatcher;

import logging.LoggerFactory;

import upnp.server.InterfaceAddress;
import upnp.server.NetworkInterfaceManager;
import upnp.server.NetworkLayer;
import upnp.server.OutgoingTcpSession;

import com.samsung.android.upnp.common.ErrorException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class CpDeviceDescriptionRequest extends ControlPointRequest {
    public static final AppLogger logger = LoggerFactory.create("CpDeviceDescriptionRequest", "UPNP");
    /**
     * Passed to the description parser with the fetched XML, so the built descriptor carries the
     * location it was found at.
     */
    public final String locationUrl;
    /**
     * Copied onto the parsed descriptor once parsing succeeds.
     */
    public final long maxAge;

    public CpDeviceDescriptionRequest(CpDiscoveryManager cpDiscoveryManager, String udn, String interfaceName, String descriptionUrl, String ip, int port, String locationUrl, long maxAge) {
        super(cpDiscoveryManager, udn, interfaceName, descriptionUrl, ip, port);
        this.locationUrl = locationUrl;
        this.maxAge = maxAge;
    }

    /**
     * Searches depth-first for the descriptor whose unique key equals udn, starting at
     * deviceDescriptor. It returns true as soon as the key is found, whether or not the device was
     * already listed, so the caller can stop scanning siblings. A found device that is not yet
     * listed is added and its service descriptions are requested.
     */
    public final boolean checkEmbeddedDevice(OutgoingTcpSession outgoingTcpSession, String udn, DeviceDescriptor deviceDescriptor) {
        Intrinsics.checkNotNullParameter(deviceDescriptor, "cpDeviceDescriptionInfo");
        AppLogger appLogger = logger;
        String uniqueKey = deviceDescriptor.getUniqueKey();
        int sessionId = outgoingTcpSession.id;
        appLogger.logInfoVerbose("checkEmbeddedDeviceExistence", "[" + sessionId + "] " + udn + " ? " + uniqueKey);
        if (Intrinsics.areEqual(deviceDescriptor.getUniqueKey(), udn)) {
            // An already listed match is left untouched but still counts as found.
            if (this.cpDiscoveryManager.deviceList.getDevice(deviceDescriptor.getUniqueKey()) == null) {
                this.cpDiscoveryManager.deviceList.addDevice(deviceDescriptor);
                try {
                    // Zero means no service request was started, so nothing else will announce the
                    // device and it is announced here.
                    if (requestServiceDescriptions(outgoingTcpSession, deviceDescriptor) == 0) {
                        appLogger.logInfoVerbose("checkEmbeddedDeviceExistence", "[" + sessionId + "]Services already available for device. Notifying ");
                        this.cpDiscoveryManager.notifyListeners(DeviceEvent.DEVICE_ADDED, deviceDescriptor);
                    }
                } catch (ErrorException e) {
                    ErrorCode errorCode = e.errorCode;
                    AppLogger appLogger2 = logger;
                    String uniqueKey2 = deviceDescriptor.getUniqueKey();
                    appLogger2.logError("checkEmbeddedDeviceExistence", "[" + sessionId + "]Fetching service description ended with code: " + (errorCode != null ? errorCode.name() : null) + " for device " + uniqueKey2);
                    // Any other failure undoes the addDevice above. AS_CPD_REQUEST_EXISTS keeps
                    // the device listed while the existing request runs.
                    if (errorCode != ErrorCode.AS_CPD_REQUEST_EXISTS) {
                        this.cpDiscoveryManager.deviceList.removeDevice(deviceDescriptor);
                    }
                }
            }
            return true;
        }
        // With no match at this level, each sub-device is tried in order; a null list means a leaf
        // with no match.
        List list = deviceDescriptor.subDevices;
        if (list == null) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (checkEmbeddedDevice(outgoingTcpSession, udn, (DeviceDescriptor) it.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests service descriptions for this descriptor and then, recursively, for every
     * sub-device. A device with nothing to request is announced here. A failure drops only that
     * device (except AS_CPD_REQUEST_EXISTS), and the walk still goes on into its sub-devices.
     */
    public final void populateServices(OutgoingTcpSession outgoingTcpSession, DeviceDescriptor deviceDescriptor) {
        int sessionId = outgoingTcpSession.id;
        boolean noRequests = false;
        try {
            int requestCount = requestServiceDescriptions(outgoingTcpSession, deviceDescriptor);
            if (requestCount == 0) {
                noRequests = true;
            }
            if (noRequests) {
                this.cpDiscoveryManager.notifyListeners(DeviceEvent.DEVICE_ADDED, deviceDescriptor);
            }
            logger.logInfoVerbose("populateServiceDescription", "[" + sessionId + "]Sent request for " + requestCount + " services");
        } catch (ErrorException e) {
            ErrorCode errorCode = e.errorCode;
            AppLogger appLogger = logger;
            String uniqueKey = deviceDescriptor.getUniqueKey();
            appLogger.logError("populateServiceDescription", "[" + sessionId + "]Fetching service description ended with code: " + (errorCode != null ? errorCode.name() : null) + " for device " + uniqueKey);
            if (errorCode != ErrorCode.AS_CPD_REQUEST_EXISTS) {
                this.cpDiscoveryManager.deviceList.removeDevice(deviceDescriptor);
            }
        }
        // Reached on success and on failure alike, so sub-devices are handled even when the
        // parent's request failed.
        List list = deviceDescriptor.subDevices;
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            populateServices(outgoingTcpSession, (DeviceDescriptor) it.next());
        }
    }

    /**
     * Adds the descriptor, then its descendants in pre-order, so each embedded device can be
     * looked up by its own unique key.
     */
    public final void addDeviceTree(DeviceDescriptor deviceDescriptor) {
        this.cpDiscoveryManager.deviceList.addDevice(deviceDescriptor);
        List list = deviceDescriptor.subDevices;
        if (list != null && !list.isEmpty()) {
            for (DeviceDescriptor subDevice : (List<DeviceDescriptor>) list) {
                addDeviceTree(subDevice);
            }
        }
    }

    @Override // app.upnp2.ControlPointRequest
    public final void handleResponse(HttpMessage response) {
        try {
            int statusCode = response.statusCode;
            // Only 2xx codes count as success. For example, 204 passes and 304 is only logged in
            // the else branch.
            boolean success = 200 <= statusCode && statusCode < 300;
            AppLogger appLogger = logger;
            CpDiscoveryManager discoveryManager = this.cpDiscoveryManager;
            if (success) {
                String body = response.body;
                String udn = this.udn;
                // An empty 2xx body is logged with the standard reason text for its status code,
                // and the request is dropped.
                if (body.length() == 0) {
                    String reason = (String) HttpStatusMessages.messages.lookup(response.statusCode);
                    appLogger.logError("onResponseReceived", "[" + getSession().id + "]Unable to fetch device description for device " + udn + ". Reason => '" + reason + "'");
                    discoveryManager.removeRequest(this);
                    return;
                }
                // strips leading and trailing characters up to and including the space
                int end = body.length() - 1;
                int start = 0;
                boolean startFound = false;
                // Drops characters with code 32 or less from both ends, as String.trim does. For
                // example, "\n  <root/> \r\n" becomes "<root/>". An all-blank body cannot reach
                // here, because empty bodies returned above.
                while (start <= end) {
                    boolean blank = Intrinsics.compare(body.charAt(!startFound ? start : end), 32) <= 0;
                    if (!startFound) {
                        if (!blank) {
                            startFound = true;
                        } else {
                            start++;
                        }
                    } else {
                        if (!blank) {
                            break;
                        }
                        end--;
                    }
                }
                String description = body.subSequence(start, end + 1).toString();
                // A body that starts with "<html>" is treated as an error page and not as a
                // description.
                if (StringMatcher.startsWith(0, 0, 6, description, "<html>", true)) {
                    appLogger.logError("onResponseReceived", "[" + getSession().id + "]Reason for description failure: " + description);
                    discoveryManager.removeRequest(this);
                    return;
                }
                String interfaceIp = response.myIpAddress;
                String interfaceName;
                // For a non-loopback local address, the interface name comes from the network
                // layer. If the address is unknown, or the layer is not running, the description
                // is discarded.
                if (!"127.0.0.1".equals(interfaceIp) && !StringMatcher.matches(interfaceIp, "::1") && !StringMatcher.matches(interfaceIp, "0:0:0:0:0:0:0:1")) {
                    NetworkInterfaceManager interfaceManager = NetworkLayer.networkInterfaceManager;
                    InterfaceAddress networkInfo;
                    if (interfaceManager == null) {
                        NetworkLayer.logger.logError("getNetworkInterfaceByIP", "used before start/after stop network layer!");
                        networkInfo = null;
                    } else {
                        networkInfo = interfaceManager.getNetworkInformationByIp(interfaceIp);
                    }
                    if (networkInfo == null) {
                        appLogger.logError("onResponseReceived", "Net info for given ip doesn't exist!");
                        discoveryManager.removeRequest(this);
                        return;
                    }
                    interfaceName = networkInfo.interfaceName;
                } else {
                    interfaceName = "localhost";
                    // With the loopback setting, a loopback address that is an interface of this
                    // host (one process sending and receiving) keeps that interface's name, as on
                    // a network.
                    NetworkInterfaceManager interfaceManager = NetworkLayer.networkInterfaceManager;
                    // Only with localDiscovery set is the lookup tried. Otherwise, or when it
                    // finds nothing, the name stays "localhost".
                    if (NetworkSettings.localDiscovery() && interfaceManager != null) {
                        InterfaceAddress networkInfo = interfaceManager.getNetworkInformationByIp(interfaceIp);
                        if (networkInfo != null) {
                            interfaceName = networkInfo.interfaceName;
                        }
                    }
                }
                int requestPort = this.port;
                // A non-positive port stored on the request falls back to the response's flags
                // value. For example, port 0 uses response.flags, while port 8080 stays 8080.
                int devicePort = requestPort <= 0 ? response.flags : requestPort;
                AppLogger parserLogger = DeviceDescriptionParser.logger;
                String deviceIp = this.ip;
                String locationUrl = this.locationUrl;
                String descriptionUrl = this.descriptionUrl;
                DeviceDescriptor device;
                try {
                    // lets the checked ErrorException be caught below
                    if (false) {
                        throw (ErrorException) null;
                    }
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // external entities are left unresolved where the parser supports it
                    setParserFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
                    // setParserFeature swallows ParserConfigurationException, so a parser that
                    // lacks one of these features keeps its default instead of failing.
                    setParserFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
                    setParserFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
                    setParserFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    factory.setXIncludeAware(false);
                    factory.setExpandEntityReferences(false);
                    Document document = factory.newDocumentBuilder()
                            .parse(new InputSource(new StringReader(description)));
                    document.getDocumentElement().normalize();
                    document.getDocumentElement().normalize();
                    Element documentElement = document.getDocumentElement();
                    // The root element and the request's address, port, interface, URLs and raw
                    // text are handed to the parser; build() produces the descriptor tree.
                    device = DeviceDescriptionParser.parseDevice(documentElement, deviceIp, devicePort, interfaceIp, interfaceName, locationUrl, descriptionUrl, description).build();
                } catch (SAXException e) {
                    parserLogger.logException("makeDeviceDescriptionInfo", "xml parsing failed", e);
                    device = null;
                } catch (IOException e) {
                    parserLogger.logException("makeDeviceDescriptionInfo", "xml parsing failed, problem with input stream", e);
                    device = null;
                } catch (ErrorException e) {
                    parserLogger.logException("makeDeviceDescriptionInfo", "xml init failed", e);
                    device = null;
                }
                // Any parse or init failure above has set device to null, so the request ends here
                // with nothing stored.
                if (device == null) {
                    appLogger.logError("onResponseReceived", "[" + getSession().id + "]MakeDeviceInfo failed");
                    discoveryManager.removeRequest(this);
                    return;
                }
                device.maxAge = this.maxAge;
                DeviceDescriptor existing = discoveryManager.deviceList.getDevice(device.getUniqueKey());
                DeviceList deviceList = discoveryManager.deviceList;
                // A listed entry with the same key is removed, with all its sub-devices, when it
                // is marked invalid or reports a different IP. The new description then replaces
                // it.
                if (existing != null && (existing.invalid || !StringMatcher.equalsText(existing.ip, deviceIp))) {
                    deviceList.removeDeviceHierarchy(existing);
                }
                // Looked up again because the removal above may have emptied the slot.
                DeviceDescriptor listed = deviceList.getDevice(device.getUniqueKey());
                if (listed == null) {
                    appLogger.logInfoVerbose("onResponseReceived", "[" + getSession().id + "]Adding device to the list");
                    // A new device is stored with its whole tree before services are requested, so
                    // that service replies find it by udn.
                    addDeviceTree(device);
                    populateServices(getSession(), device);
                } else {
                    int sessionId = getSession().id;
                    List subDevices = listed.subDevices;
                    appLogger.logInfoVerbose("onResponseReceived", "[" + sessionId + "]Temporary device is not null. mEmbeddedDeviceList = " + subDevices);
                    // When the root is already listed, only its embedded devices are searched for
                    // this request's udn. The loop stops at the first subtree that contains it.
                    if (subDevices != null) {
                        Iterator iterator = subDevices.iterator();
                        while (iterator.hasNext()) {
                            DeviceDescriptor subDevice = (DeviceDescriptor) iterator.next();
                            if (checkEmbeddedDevice(getSession(), udn, subDevice)) {
                                break;
                            }
                        }
                    }
                }
            } else {
                OutgoingTcpSession session = getSession();
                int status = response.statusCode;
                appLogger.logInfoVerbose("onResponseReceived", "[" + session.id + "]Description response status is " + status);
            }
            // Both the 2xx path and the non-2xx path end here, so the request is always removed
            // after a handled reply.
            discoveryManager.removeRequest(this);
            appLogger.logInfoVerbose("onResponseReceived", "[" + getSession().id + "]Exit");
        } catch (Throwable thrown) {
            // Any throwable from the body above propagates unchanged and unwrapped to the caller.
            throw sneakyThrow(thrown);
        }
    }

    @Override // app.upnp2.ControlPointRequest
    public final void onCancel() {
    }

    /**
     * Returns how many ServiceDescriptionRequests were started for this descriptor's own services;
     * sub-devices are not visited. Zero is returned, with the device marked alive, when there are
     * no services or when the only service is the type matched below. A pending request for any
     * service throws AS_CPD_REQUEST_EXISTS at that service. Requests already started in this loop
     * keep running.
     */
    public final int requestServiceDescriptions(OutgoingTcpSession outgoingTcpSession, DeviceDescriptor deviceDescriptor) throws ErrorException {
        Intrinsics.checkNotNullParameter(deviceDescriptor, "cpDeviceDescriptionInfo");
        List list = deviceDescriptor.serviceList;
        AppLogger appLogger = logger;
        int sessionId = outgoingTcpSession.id;
        if (list.isEmpty()) {
            appLogger.logInfoVerbose("getServiceDescription", "[" + sessionId + "] Service List of Device Empty");
            deviceDescriptor.alive = true;
            return 0;
        }
        // A device whose single service is this type needs no description fetch, so it is complete
        // at once.
        if (list.size() == 1 && StringMatcher.matches(((ServiceEntry) list.get(0)).serviceType, "urn:samsung.com:service:FileTransport")) {
            appLogger.logInfoVerbose("getServiceDescription", "[" + sessionId + "] ignore service description for FileShare");
            deviceDescriptor.alive = true;
            return 0;
        }
        appLogger.logInfoVerbose("getServiceDescription", StringFormat.concat(sessionId, "[", "] getServiceDescription for device ", deviceDescriptor.getUniqueKey()));
        Iterator it = list.iterator();
        int requestCount = 0;
        while (it.hasNext()) {
            ServiceEntry serviceEntry = (ServiceEntry) it.next();
            if (this.cpDiscoveryManager.hasServiceRequest(deviceDescriptor.getUniqueKey(), serviceEntry.serviceId)) {
                throw new ErrorException(ErrorCode.AS_CPD_REQUEST_EXISTS, "getServiceDescription", "Skipping addition of new request, as it already exists.");
            }
            DescriptionData descriptionData = serviceEntry.owner;
            // Services whose description already has entries are skipped, so only missing ones are
            // fetched.
            if (descriptionData == null || descriptionData.entries.isEmpty()) {
                // The absolute URI is built from the service's controlUrl and the device's port,
                // address and location URL. Its host, port and path become the new request's
                // target.
                UriParts uriParts = UriBuilder.parse(UriBuilder.buildAbsoluteUri(deviceDescriptor.port, serviceEntry.controlUrl, deviceDescriptor.manufacturer, deviceDescriptor.ip, deviceDescriptor.locationUrl));
                if (uriParts.valid) {
                    String host = uriParts.host;
                    int port = uriParts.port;
                    String path = uriParts.path;
                    appLogger.logInfoVerbose("getServiceDescription", "requesting description of " + host + ":" + port + path);
                    ServiceDescriptionRequest serviceDescriptionRequest = new ServiceDescriptionRequest(this.cpDiscoveryManager, deviceDescriptor.getUniqueKey(), deviceDescriptor.interfaceName, path, host, uriParts.port);
                    serviceDescriptionRequest.serviceName = serviceEntry.serviceId;
                    // The request is registered with the manager before it starts. A registration
                    // result other than AS_SUCCESS aborts the loop with AS_FAILURE.
                    if (this.cpDiscoveryManager.addRequest(serviceDescriptionRequest, new RequestCondition(this.cpDiscoveryManager, serviceDescriptionRequest, 1)) != ErrorCode.AS_SUCCESS) {
                        throw new ErrorException(ErrorCode.AS_FAILURE);
                    }
                    try {
                        // lets the checked ErrorException be caught below
                        if (false) {
                            throw (ErrorException) null;
                        }
                        serviceDescriptionRequest.start();
                        appLogger.logInfoVerbose("getServiceDescription", "[" + sessionId + "][" + serviceDescriptionRequest.getRequestId() + "] is a request for " + deviceDescriptor.getUniqueKey() + ". With endpoint = '" + path + "'");
                        // Counted only after start() returns, so a failed send is not counted, and
                        // the exception reaches the caller.
                        requestCount++;
                    } catch (ErrorException e) {
                        appLogger.logError("getServiceDescription", "[" + sessionId + "]SendTCPPacket failed !!!");
                        throw e;
                    }
                } else {
                    appLogger.logError("getServiceDescription", "[" + sessionId + "]Unable to form service URI from absUri ");
                    // An unusable URI stops the loop with the count so far, so later services get
                    // no request.
                    return requestCount;
                }
            } else {
                continue;
            }
        }
        return requestCount;
    }

    /**
     * Applies one parser feature. A feature the parser does not support is silently left at its
     * default.
     */
    private static void setParserFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException ignored) {
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so checked exceptions pass through
        // without a throws clause.
        throw (T) thrown;
    }
}
