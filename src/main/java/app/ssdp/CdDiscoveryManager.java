/*
 * Builds, patches and tears down the UPnP device descriptions used for SSDP discovery. The
 * constructor prepares a SearchRequestListener for M-SEARCH requests; CdDiscoveryInitializer later
 * sets networkInterface, listener and search and registers that listener. parseDeviceDescription
 * reads a device description document and its service documents into a UpnpDevice, rewrites
 * several tags of that document in place through replaceTagValue, and registers a
 * DescriptionRequestHandler for it. destroyDiscoveryManager sends bye-bye messages for the devices
 * in search and unregisters the listeners, while stop only unregisters them and clears the fields.
 */
package app.ssdp;

import upnp.server.MessageFilter;
import upnp.server.NetworkInterfaceManager;
import upnp.server.NetworkLayer;
import upnp.server.ConsumerDispatcher;
import upnp.server.PredicateAdapter;

import android.text.TextUtils;

import app.util.AppLogger;
import app.solsalix.StringHelpers;
import logging.LoggerFactory;
import app.text.StringMatcher;
import app.upnp.DescriptionRequestHandler;
import app.upnp.DeviceDescriptionLog;
import app.upnp.ServiceInfo;
import app.upnp.UpnpDevice;
import kotlin.jvm.internal.Intrinsics;
import net.jalvovia.HeaderName;
import errors.ErrorCode;
import upnp.icon.IconInfo;
import upnp.registry.DeviceList;
import uri.UriBuilder;

import com.samsung.android.upnp.common.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class CdDiscoveryManager {
    public static final AppLogger log = LoggerFactory.create("CdDiscoveryManager", "UPNP");
    /**
     * Created by CdDiscoveryInitializer on the first attach and reused on later attaches. stop
     * sets it to null, so the next attach builds a new one.
     */
    public NetworkStateListener listener;
    /**
     * Set by CdDiscoveryInitializer and cleared by stop. destroyDiscoveryManager leaves it set and
     * removes the listener through NetworkLayer.networkInterfaceManager instead.
     */
    public NetworkInterfaceManager networkInterface;
    /**
     * Volatile so a write from one thread is seen by others. CdDiscoveryInitializer stores a new
     * empty DeviceList here, and stop and destroyDiscoveryManager set it to null.
     * NetworkStateListener and destroyDiscoveryManager call checkNotNull on it, so they throw
     * while it is null.
     */
    public volatile DeviceList search;
    /**
     * Made once here and never replaced, so the instance that CdDiscoveryInitializer registers is
     * the same one that stop or destroyDiscoveryManager unregisters.
     */
    public final SearchRequestListener searchMessages;

    public CdDiscoveryManager() {
        ArrayList arrayList = new ArrayList();
        // The filter is given the HOST, ST, MX and MAN header names and the request-line tokens
        // "M-SEARCH", "*" and "HTTP/1.1", which together are the form of an SSDP search request.
        // The listener also gets this manager.
        arrayList.add(new MessageFilter(new HeaderName[]{HeaderName.HOST, HeaderName.ST, HeaderName.MX, HeaderName.MAN}, null, new String[]{"M-SEARCH", "*", "HTTP/1.1"}));
        this.searchMessages = new SearchRequestListener(arrayList, this);
    }

    /**
     * Only the first element with the given name in document order is changed, and setTextContent
     * replaces all of its children with one text node. The name is matched against the qualified
     * tag name with its prefix, so "sec:ProductCap" finds that element. With no such element, the
     * error is logged, AS_CDC_INVALID_PARAMETER is thrown and the document is left unchanged.
     */
    public static void replaceTagValue(Document document, String tagName, String value) throws ErrorException {
        Intrinsics.checkNotNullParameter(document, "xmlDocument");
        NodeList elementsByTagName = document.getElementsByTagName(tagName);
        if (elementsByTagName.getLength() == 0) {
            AppLogger appLogger = log;
            String concat = "XML has no tags: ".concat(tagName);
            appLogger.logError("replaceTagValueInDeviceDescriptionXml", concat);
            throw new ErrorException(ErrorCode.AS_CDC_INVALID_PARAMETER);
        }
        elementsByTagName.item(0).setTextContent(value);
    }

    /**
     * parseDeviceDescription fills modelName from the sec:ProductCap tag, so an equal value needs
     * no write. Otherwise the tag is rewritten first and modelName is updated only after that
     * succeeds. If the document lacks the tag, modelName keeps its old value and the
     * ErrorException is logged and rethrown.
     */
    public static void setProductCap(UpnpDevice upnpDevice, String productCap) throws ErrorException {
        Intrinsics.checkNotNullParameter(upnpDevice, "cdDeviceDescriptionInfo");
        if (productCap.equals(upnpDevice.modelName)) {
            return;
        }
        log.logInfoVerbose("setSecProductCap", "set productCap to ".concat(productCap));
        Document document = upnpDevice.description;
        try {
            Intrinsics.checkNotNull(document);
            replaceTagValue(document, "sec:ProductCap", productCap);
            upnpDevice.modelName = productCap;
        } catch (ErrorException e) {
            log.logDebug("modifyDescriptionBySecProductCap", "Exception - modifying device description: " + e.errorCode);
            throw e;
        }
    }

    /**
     * Reads root, then device, then the device's direct children, storing them as the switch maps
     * them: friendlyName into manufacturer, deviceType into friendlyName, sec:ProductCap into
     * modelName and X_MaxAge into version. list holds service description Documents, matched by
     * document URI against each service's SCPDURL. The same document is then edited in place: a
     * missing UDN is generated, sec:ProductCap is set to productCap, friendlyName is set to the
     * encoded displayName when one is given, and sec:FsaCap gets the JSON text.
     */
    public final UpnpDevice parseDeviceDescription(Document document, List list, String productCap, String displayName, JSONObject jSONObject) {
        try {
            Intrinsics.checkNotNullParameter(document, "deviceDescription");
            UpnpDevice parse = new UpnpDevice();
            parse.description = document;
            // Temporary value. It is replaced by the fixed name "DeviceDescription.xml" once the
            // UDN and device type checks pass.
            parse.deviceType = document.getDocumentURI();
            Node documentElement = document.getDocumentElement();
            AppLogger appLogger = DeviceDescriptionLog.LOG;
            // Without a root element no field is read and the document has no elements, so any
            // later replaceTagValue call on it throws AS_CDC_INVALID_PARAMETER.
            if (documentElement != null) {
                NodeList childNodes = documentElement.getChildNodes();
                int rootIndex = 0;
                while (true) {
                    Intrinsics.checkNotNull(childNodes);
                    if (rootIndex >= childNodes.getLength()) {
                        break;
                    }
                    int nextRootIndex = rootIndex + 1;
                    Node item = childNodes.item(rootIndex);
                    Intrinsics.checkNotNullExpressionValue(item, "item(...)");
                    // Only direct children of the root named exactly "device" are read; text nodes
                    // and other elements are skipped. Deeper elements are reached only through
                    // serviceList and iconList.
                    if (Intrinsics.areEqual(item.getNodeName(), "device")) {
                        NodeList childNodes2 = item.getChildNodes();
                        int fieldIndex = 0;
                        while (true) {
                            Intrinsics.checkNotNull(childNodes2);
                            if (fieldIndex >= childNodes2.getLength()) {
                                break;
                            }
                            int nextFieldIndex = fieldIndex + 1;
                            Node item2 = childNodes2.item(fieldIndex);
                            Intrinsics.checkNotNullExpressionValue(item2, "item(...)");
                            String nodeName = item2.getNodeName();
                            Intrinsics.checkNotNullExpressionValue(nodeName, "getNodeName(...)");
                            // The text is taken untrimmed and includes the text of all
                            // descendants, so UDN, X_MaxAge and the other plain fields keep any
                            // surrounding whitespace. Only icon fields are trimmed below.
                            String textContent = item2.getTextContent();
                            Intrinsics.checkNotNullExpressionValue(textContent, "getTextContent(...)");
                            // The hash picks a candidate case and equals confirms the exact name,
                            // so a different name with the same hash does nothing. Names that
                            // match no case are ignored.
                            switch (nodeName.hashCode()) {
                                case -1928623885:
                                    if (nodeName.equals("serviceList")) {
                                        NodeList childNodes3 = item2.getChildNodes();
                                        int serviceIndex = 0;
                                        while (true) {
                                            Intrinsics.checkNotNull(childNodes3);
                                            if (serviceIndex >= childNodes3.getLength()) {
                                                break;
                                            }
                                            int nextServiceIndex = serviceIndex + 1;
                                            Node item3 = childNodes3.item(serviceIndex);
                                            Intrinsics.checkNotNullExpressionValue(item3, "item(...)");
                                            // A service's fields start as null, so a service
                                            // without serviceType or SCPDURL keeps null there.
                                            // Other child names are ignored.
                                            if (Intrinsics.areEqual(item3.getNodeName(), "service")) {
                                                ServiceInfo serviceInfo = new ServiceInfo();
                                                serviceInfo.type = null;
                                                serviceInfo.url = null;
                                                serviceInfo.description = null;
                                                NodeList childNodes4 = item3.getChildNodes();
                                                int serviceFieldIndex = 0;
                                                while (true) {
                                                    Intrinsics.checkNotNull(childNodes4);
                                                    if (serviceFieldIndex >= childNodes4.getLength()) {
                                                        break;
                                                    }
                                                    int nextServiceFieldIndex = serviceFieldIndex + 1;
                                                    Node item4 = childNodes4.item(serviceFieldIndex);
                                                    Intrinsics.checkNotNullExpressionValue(item4, "item(...)");
                                                    String nodeName2 = item4.getNodeName();
                                                    Intrinsics.checkNotNullExpressionValue(nodeName2, "getNodeName(...)");
                                                    String textContent2 = item4.getTextContent();
                                                    Intrinsics.checkNotNullExpressionValue(textContent2, "getTextContent(...)");
                                                    if (nodeName2.equals("serviceType")) {
                                                        serviceInfo.type = textContent2;
                                                    } else if (nodeName2.equals("SCPDURL")) {
                                                        // A leading slash is dropped, so "/svc/scpd.xml"
                                                        // becomes "svc/scpd.xml". For the lookup below to
                                                        // match, that form must equal a service document's
                                                        // getDocumentURI.
                                                        serviceInfo.url = StringMatcher.startsWith(textContent2, "/") ? textContent2.substring(1) : textContent2;
                                                    }
                                                    serviceFieldIndex = nextServiceFieldIndex;
                                                }
                                                // Each service gets a fresh iterator that scans list
                                                // from the start, so one document can serve several
                                                // services and the first document with an equal URI
                                                // wins. If none matches, or list is empty, the whole
                                                // parse fails with AS_CDC_INVALID_SERVICE. A service
                                                // with a null url matches a null entry or a document
                                                // whose URI is null.
                                                Iterator it = list.iterator();
                                                Document serviceDocument;
                                                do {
                                                    if (!it.hasNext()) {
                                                        throw new ErrorException(ErrorCode.AS_CDC_INVALID_SERVICE, "parseService", StringHelpers.concatStrings("service description not found - no match between DeviceDescription and provided SCPDURL in ServiceDescription for: ", serviceInfo.url));
                                                    }
                                                    serviceDocument = (Document) it.next();
                                                } while (!Intrinsics.areEqual(serviceInfo.url, serviceDocument != null ? serviceDocument.getDocumentURI() : null));
                                                serviceInfo.description = serviceDocument;
                                                parse.services.add(serviceInfo);
                                            }
                                            serviceIndex = nextServiceIndex;
                                        }
                                    }
                                    break;
                                case -738165577:
                                    if (nodeName.equals("iconList")) {
                                        NodeList childNodes5 = item2.getChildNodes();
                                        int iconIndex = 0;
                                        while (true) {
                                            Intrinsics.checkNotNull(childNodes5);
                                            if (iconIndex >= childNodes5.getLength()) {
                                                break;
                                            }
                                            int nextIconIndex = iconIndex + 1;
                                            Node item5 = childNodes5.item(iconIndex);
                                            Intrinsics.checkNotNullExpressionValue(item5, "item(...)");
                                            if (Intrinsics.areEqual(item5.getNodeName(), "icon")) {
                                                // Each icon element adds one IconInfo, even when
                                                // some of its fields are absent.
                                                ArrayList arrayList = parse.resources;
                                                IconInfo iconInfo = new IconInfo();
                                                NodeList childNodes6 = item5.getChildNodes();
                                                int iconFieldIndex = 0;
                                                while (true) {
                                                    Intrinsics.checkNotNull(childNodes6);
                                                    if (iconFieldIndex >= childNodes6.getLength()) {
                                                        break;
                                                    }
                                                    int nextIconFieldIndex = iconFieldIndex + 1;
                                                    Node item6 = childNodes6.item(iconFieldIndex);
                                                    Intrinsics.checkNotNullExpressionValue(item6, "item(...)");
                                                    String nodeName3 = item6.getNodeName();
                                                    Intrinsics.checkNotNullExpressionValue(nodeName3, "getNodeName(...)");
                                                    String textContent3 = item6.getTextContent();
                                                    Intrinsics.checkNotNullExpressionValue(textContent3, "getTextContent(...)");
                                                    // Trims characters <= ' ' from both ends.
                                                    int end = textContent3.length() - 1;
                                                    int start = 0;
                                                    boolean trimmingEnd = false;
                                                    // For "  48\n", start moves past the two spaces to
                                                    // '4'. The continue then re-tests that character
                                                    // with trimmingEnd set, and end moves back past '\n'
                                                    // to '8', giving "48". A string of only spaces
                                                    // leaves start past end and yields an empty string.
                                                    while (start <= end) {
                                                        boolean isSpace = Intrinsics.compare(textContent3.charAt(!trimmingEnd ? start : end), 32) <= 0;
                                                        if (!trimmingEnd) {
                                                            if (!isSpace) {
                                                                trimmingEnd = true;
                                                                continue;
                                                            }
                                                            start++;
                                                        } else {
                                                            if (!isSpace) {
                                                                break;
                                                            }
                                                            end--;
                                                        }
                                                    }
                                                    String trimmed = textContent3.subSequence(start, end + 1).toString();
                                                    switch (nodeName3) {
                                                        case "mimetype":
                                                            iconInfo.mimeType = trimmed;
                                                            break;
                                                        case "height":
                                                            // parseInt throws NumberFormatException for
                                                            // non-numeric or empty text. Nothing catches it
                                                            // here, so it ends the whole parse; the same holds
                                                            // for depth and width.
                                                            iconInfo.height = Integer.parseInt(trimmed);
                                                            break;
                                                        case "url":
                                                            // The same leading-slash removal as for SCPDURL, so
                                                            // "/icon/48.png" is stored as "icon/48.png".
                                                            if (StringMatcher.startsWith(trimmed, "/")) {
                                                                trimmed = trimmed.substring(1);
                                                                Intrinsics.checkNotNullExpressionValue(trimmed, "substring(...)");
                                                            }
                                                            iconInfo.url = trimmed;
                                                            break;
                                                        case "depth":
                                                            iconInfo.depth = Integer.parseInt(trimmed);
                                                            break;
                                                        case "width":
                                                            iconInfo.width = Integer.parseInt(trimmed);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    iconFieldIndex = nextIconFieldIndex;
                                                }
                                                arrayList.add(iconInfo);
                                            }
                                            iconIndex = nextIconIndex;
                                        }
                                    }
                                    break;
                                case -540342558:
                                    if (nodeName.equals("X_MaxAge")) {
                                        try {
                                            // On a parse failure, the error is logged and version
                                            // keeps its earlier value. Either way it is then
                                            // multiplied by 1000, so "1800" gives 1800000. The
                                            // text is not trimmed, so " 1800 " fails to parse.
                                            parse.version = Integer.parseInt(textContent);
                                        } catch (NumberFormatException e) {
                                            StringHelpers.logError("Error in Getting X_MaxAge value ", e.getMessage(), appLogger, "parseDevice");
                                        }
                                        parse.version *= 1000;
                                        break;
                                    } else {
                                        break;
                                    }
                                case 83871:
                                    if (nodeName.equals("UDN")) {
                                        parse.udn = textContent;
                                        break;
                                    } else {
                                        break;
                                    }
                                case 461933014:
                                    if (nodeName.equals("friendlyName")) {
                                        parse.manufacturer = textContent;
                                        break;
                                    } else {
                                        break;
                                    }
                                case 623170380:
                                    if (nodeName.equals("sec:ProductCap")) {
                                        parse.modelName = textContent;
                                        break;
                                    } else {
                                        break;
                                    }
                                case 781190832:
                                    if (nodeName.equals("deviceType")) {
                                        parse.friendlyName = textContent;
                                        break;
                                    } else {
                                        break;
                                    }
                                default:
                                    break;
                            }
                            fieldIndex = nextFieldIndex;
                        }
                    }
                    rootIndex = nextRootIndex;
                }
            } else {
                appLogger.logError("xmlParseDeviceDescription", "No root element");
            }
            String udn = parse.udn;
            // A missing or empty UDN is replaced by "uuid:" plus a random UUID. The new value is
            // written into the document's UDN tag before being stored; if the document has no UDN
            // tag, replaceTagValue throws and the parse fails.
            if (udn == null || udn.length() == 0) {
                String generatedUdn = "uuid:" + UUID.randomUUID();
                try {
                    replaceTagValue(document, "UDN", generatedUdn);
                } catch (ErrorException e) {
                    log.logDebug("modifyDescriptionByCreatingUdn", "Exception - modifying device description: " + e.errorCode);
                    throw e;
                }
                if (generatedUdn == null || generatedUdn.length() == 0) {
                    log.logError("createDeviceDescriptionInfo", "UDN is not correctly generated!!");
                    throw new ErrorException(ErrorCode.AS_CDD_INVALID_PARAMETER);
                }
                parse.udn = generatedUdn;
            }
            // friendlyName holds the deviceType text read above, so a missing or empty deviceType
            // fails the parse with AS_CDD_INVALID_PARAMETER.
            String deviceTypeName = parse.friendlyName;
            if (deviceTypeName == null || deviceTypeName.equals("")) {
                log.logError("createDeviceDescriptionInfo", "Device type is null!!");
                throw new ErrorException(ErrorCode.AS_CDD_INVALID_PARAMETER);
            }
            parse.deviceType = "DeviceDescription.xml";
            // If productCap differs from the parsed sec:ProductCap, the tag is rewritten. A
            // document without that tag then fails the parse.
            setProductCap(parse, productCap);
            // A null or empty displayName keeps the parsed friendlyName. Otherwise the name
            // returned by UriBuilder.encodeName goes into both the friendlyName tag and
            // manufacturer.
            if (!TextUtils.isEmpty(displayName)) {
                String encodedName = UriBuilder.encodeName(displayName);
                try {
                    replaceTagValue(parse.description, "friendlyName", encodedName);
                    parse.manufacturer = encodedName;
                } catch (ErrorException e) {
                    log.logDebug("setFriendlyName", "Exception - modifying device description: " + e.errorCode);
                    throw e;
                }
            }
            String fsaCapJson = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(fsaCapJson, "toString(...)");
            // Unlike the other writes, a failure here is only logged, so a description without
            // sec:FsaCap still yields a device.
            try {
                Document descriptionDocument = parse.description;
                Intrinsics.checkNotNull(descriptionDocument);
                replaceTagValue(descriptionDocument, "sec:FsaCap", fsaCapJson);
            } catch (ErrorException e) {
                AppLogger appLogger3 = log;
                appLogger3.logDebug("setSecFsaCap", "Exception - modifying device FsaCap description: " + e.errorCode);
            }
            // Registration comes last, after every edit has succeeded, so a failed parse leaves no
            // TCP listener behind. The handler is kept on the device so SendStatusFunction can
            // unregister it during destroy.
            DescriptionRequestHandler descriptionRequestHandler = new DescriptionRequestHandler(parse, this);
            NetworkLayer.registerTcpRequestListener(descriptionRequestHandler);
            parse.descriptionHandler = descriptionRequestHandler;
            return parse;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs the per-device bye-bye and cleanup, then removes the UDP search listener and the
     * network event listener, then sets search to null. The device steps leave their result in
     * atomicReference, which starts at AS_SUCCESS. The ErrorException is thrown only after every
     * step, so a failed send still leaves the listeners unregistered. An empty list sends nothing
     * and returns normally; a null search throws before anything is unregistered.
     */
    public final void destroyDiscoveryManager() {
        try {
            ErrorCode errorCode = ErrorCode.AS_SUCCESS;
            AtomicReference atomicReference = new AtomicReference(errorCode);
            DeviceList deviceList = this.search;
            Intrinsics.checkNotNull(deviceList);
            // A device passes the kind 0 filter only while the reference is not
            // AS_CDD_SEND_PACKET_ERROR, and kind 1 then unregisters its handler, cancels its timer
            // and sends bye-bye. The sequential stream pushes devices one at a time, so the
            // devices after a failed send are filtered out. Each send overwrites the reference,
            // which ends holding the result of the last device handled.
            deviceList.getItems().stream().filter(new PredicateAdapter(1, new SendStatusFunction(atomicReference, 0))).iterator().forEachRemaining(new ConsumerDispatcher(4, new SendStatusFunction(atomicReference, 1)));
            SearchRequestListener searchRequestListener = this.searchMessages;
            Intrinsics.checkNotNull(searchRequestListener);
            NetworkLayer.unregisterUdpRequestListener(searchRequestListener);
            NetworkStateListener networkStateListener = this.listener;
            // The listener is removed through the network layer's current manager rather than the
            // networkInterface field. If that manager is null, the call only logs, and listener
            // and networkInterface stay set in both cases.
            NetworkInterfaceManager networkInterfaceManager = NetworkLayer.networkInterfaceManager;
            if (networkInterfaceManager == null) {
                NetworkLayer.logger.logError("unRegisterEventListener", "used before start/after stop network layer!");
            } else {
                networkInterfaceManager.removeNetworkEventListener(networkStateListener);
            }
            this.search = null;
            // AS_SUCCESS here means the last device handled returned it. Any other code, such as
            // AS_CDD_SEND_PACKET_ERROR, is thrown as an ErrorException.
            if (atomicReference.get() == errorCode) {
                return;
            }
            Object result = atomicReference.get();
            Intrinsics.checkNotNullExpressionValue(result, "get(...)");
            throw new ErrorException((ErrorCode) result);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Unregisters without sending bye-bye and clears listener, networkInterface and search, so the
     * next CdDiscoveryInitializer attach builds a new NetworkStateListener. A null
     * networkInterface skips only the listener removal, and the result is always AS_SUCCESS.
     */
    public final ErrorCode stop() {
        NetworkInterfaceManager networkInterfaceManager = this.networkInterface;
        if (networkInterfaceManager != null) {
            networkInterfaceManager.removeNetworkEventListener(this.listener);
        }
        log.logInfoVerbose("unregisterNetworkStateListener", "exit");
        NetworkLayer.unregisterUdpRequestListener(this.searchMessages);
        this.listener = null;
        this.networkInterface = null;
        this.search = null;
        return ErrorCode.AS_SUCCESS;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
