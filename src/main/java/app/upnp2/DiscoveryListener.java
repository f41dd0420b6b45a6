/*
 * Handles SSDP messages received over UDP for the control point. accepts() lets through messages
 * that have a start line, pass a check of the LOCATION header against "https" and match at least
 * one filter. onRequestReceived builds a device key from the USN and the sender's interface name,
 * then classifies the message by its NTS header. A byebye removes a known device; an alive message
 * or search response either re-announces a known device seen at the same address or sends a device
 * description request, unless one is already pending for that key.
 */
package app.upnp2;

import kotlin.jvm.internal.Intrinsics;
import app.util.NetworkSettings;
import upnp.server.MessageFilter;
import upnp.server.NetworkLayer;

import android.text.TextUtils;

import app.util.AppLogger;

import app.solsalix.StringHelpers;

import logging.LoggerFactory;


import com.samsung.android.upnp.common.ErrorException;

import device.DeviceDescriptor;

import java.util.ArrayList;
import java.util.Iterator;

import q3.i_2;

import q3.q_2;

import net.jalvovia.HeaderName;

import net.jalvovia.HttpMessage;

import udp.UdpRequestListener;

import errors.ErrorCode;

import events.DeviceEvent;

import netutil.HttpDateFormatter;

import uri.UriBuilder;

import uri.UriParts;

import upnp.controlpoint.request.CpDeviceDescriptionRequest;

public final class DiscoveryListener implements UdpRequestListener {
    public static final AppLogger LOGGER = LoggerFactory.getLogger("DiscoveryListener", "UPNP");
    public final CpDiscoveryManager discoveryManager;
    /**
     * With an empty list, accepts rejects every message.
     */
    public final ArrayList filters;

    public DiscoveryListener(CpDiscoveryManager cpDiscoveryManager, ArrayList filters) {
        Intrinsics.checkNotNullParameter(cpDiscoveryManager, "cpDiscoveryManager");
        this.discoveryManager = cpDiscoveryManager;
        this.filters = filters;
    }

    @Override
    public final boolean accepts(HttpMessage message) {
        // Messages without a start line are rejected before any header is read.
        if (message.getStartLine() == null) {
            return false;
        }
        String header = message.getHeader(HeaderName.LOCATION);
        // A LOCATION header that passes this check against "https" rejects the message, whatever
        // the filters say.
        if (header != null && q_2.D(header, "https")) {
            return false;
        }
        Iterator it = this.filters.iterator();
        while (it.hasNext()) {
            if (((MessageFilter) it.next()).matches(message)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onRequestReceived(HttpMessage message) {
        String localAddress = message.myIpAddress;
        String clientIp = message.clientIpAddress;
        // Packets whose client address equals the local address are dropped, unless the loopback
        // setting allows local discovery.
        boolean isLocal = Intrinsics.areEqual(localAddress, clientIp) && !NetworkSettings.localDiscovery();
        AppLogger logger = LOGGER;
        if (isLocal) {
            logger.logInfoVerbose("onUDPRequestReceived", "ignore, local discovery is disabled");
            return;
        }
        // USN is mandatory; without it the message cannot be tied to a device.
        String usn = message.getHeader(HeaderName.USN);
        if (usn == null) {
            logger.logError("onUDPRequestReceived", "Header Value USN not found.");
            return;
        }
        // The UDN is the trimmed USN up to "::", or else up to the first line break
        String udn;
        if (!TextUtils.isEmpty(usn)) {
            // Trims from both ends any character whose code is 32 or below, so spaces and control
            // characters go. start moves forward to the first non-blank character, and then end
            // moves back to the last one. Example: "  uuid:abc \r\n" becomes "uuid:abc". An
            // all-blank USN ends with start one past end and yields "".
            int end = usn.length() - 1;
            int start = 0;
            boolean startFound = false;
            while (start <= end) {
                boolean isBlank = Intrinsics.compare(usn.charAt(!startFound ? start : end), 32) <= 0;
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else {
                    if (!isBlank) {
                        break;
                    }
                    end--;
                }
            }
            udn = usn.subSequence(start, end + 1).toString();
            Integer separatorIndex;
            if (udn != null) {
                separatorIndex = i_2.J(udn, "::", 0, false, 6);
            } else {
                separatorIndex = null;
            }
            // When the "::" search gives -1 and the line-break search also gives -1, the trimmed
            // value is kept whole.
            if (separatorIndex != null && separatorIndex.intValue() == -1) {
                Integer lineBreakIndex;
                if (udn != null) {
                    lineBreakIndex = i_2.J(udn, "\r\n", 0, false, 6);
                } else {
                    lineBreakIndex = null;
                }
                if (lineBreakIndex == null || lineBreakIndex.intValue() != -1) {
                    if (udn == null) {
                        udn = null;
                    } else {
                        Intrinsics.checkNotNull(lineBreakIndex);
                        udn = udn.substring(0, lineBreakIndex.intValue());
                    }
                }
            } else if (udn != null) {
                Intrinsics.checkNotNull(separatorIndex);
                udn = udn.substring(0, separatorIndex.intValue());
            } else {
                udn = null;
            }
        } else {
            udn = null;
        }
        // Only reached with null when the USN header is an empty string, since the trimming path
        // always yields a non-null string.
        if (udn == null) {
            logger.logError("onUDPRequestReceived", "RetrieveUDN failed");
            return;
        }
        String interfaceName;
        if (!"127.0.0.1".equals(clientIp) && (clientIp == null || !q_2.D(clientIp, "::1"))
                && (clientIp == null || !q_2.D(clientIp, "0:0:0:0:0:0:0:1"))) {
            try {
                interfaceName = NetworkLayer.getNetworkInterfaceNameByClientIp(clientIp);
            } catch (ErrorException e) {
                StringHelpers.logError("Interface Name Not found for: ", clientIp, logger, "onUDPRequestReceived");
                return;
            }
        } else {
            interfaceName = "localhost";
            // With the loopback setting, a loopback sender that is an interface of this host (one
            // process sending and receiving) keeps that interface's name, as on a network.
            if (NetworkSettings.localDiscovery()) {
                try {
                    interfaceName = NetworkLayer.getNetworkInterfaceNameByClientIp(clientIp);
                } catch (ErrorException e) {
                    // no such interface: stays "localhost"
                }
            }
        }
        HeaderName dateHeader = HeaderName.DATE;
        // A timestamp of 0 never suppresses a byebye below.
        long timestamp = HttpDateFormatter.parse(message.getHeader(dateHeader));
        // Appends the interface with "+", so "uuid:abc" received on an interface named "wlan0"
        // becomes "uuid:abc+wlan0", the key form passed to getDevice. The same device seen on two
        // interfaces therefore gets two entries.
        if (interfaceName.length() > 0) {
            udn = udn + "+" + interfaceName;
        }
        String nts = message.getHeader(HeaderName.NTS);
        SsdpType ssdpType;
        // A message with no NTS header but a non-empty USN is taken to be a search response; an
        // NTS value other than alive or byebye is UNKNOWN.
        if (nts != null) {
            if (nts.equals("ssdp:alive")) {
                ssdpType = SsdpType.ALIVE;
            } else if (nts.equals("ssdp:byebye")) {
                ssdpType = SsdpType.BYEBYE;
            } else {
                ssdpType = SsdpType.UNKNOWN;
            }
        } else {
            String usnHeader = message.getHeader(HeaderName.USN);
            if (usnHeader != null && usnHeader.length() != 0) {
                ssdpType = SsdpType.MSEARCH_RESPONSE;
            } else {
                ssdpType = SsdpType.UNKNOWN;
            }
        }
        CpDiscoveryManager manager = this.discoveryManager;
        // A byebye for a device not in the list is only logged; either way the method returns
        // here.
        if (ssdpType == SsdpType.BYEBYE) {
            DeviceDescriptor known = manager.deviceList.getDevice(udn);
            if (known != null) {
                logger.logInfoVerbose("onUDPRequestReceived", "[Type]" + ssdpType + "[KNOWN] [" + known.friendlyName + "] [" + usn + "] clientIp = [" + clientIp + "]");
                long discoveryTimestamp = known.lastSeenMillis;
                // A byebye older than the discovery of the device is ignored
                if (timestamp != 0L && timestamp <= discoveryTimestamp) {
                    logger.logWarning("onUDPRequestReceived",
                            "ignore BYEBYE packet, byebye timestamp = " + timestamp + ", discovery timestamp = " + discoveryTimestamp);
                } else {
                    // Removes the device from the list's hierarchy first and then from the
                    // manager.
                    manager.deviceList.removeDeviceHierarchy(known);
                    manager.removeDevice(known);
                }
            } else {
                logger.logInfoVerbose("onUDPRequestReceived", "[Type]" + ssdpType + "[OTHER] [" + usn + "] clientIp = [" + clientIp + "]");
            }
            return;
        }
        // UNKNOWN messages stop here; only alive messages and search responses go on to discovery.
        if (ssdpType != SsdpType.ALIVE && ssdpType != SsdpType.MSEARCH_RESPONSE) {
            logger.logError("onUDPRequestReceived", "Unknown SSDPType");
            return;
        }
        DeviceDescriptor existing = manager.deviceList.getDevice(udn);
        // A known, valid device whose stored address passes the q_2.A check against the sender is
        // never re-requested. If it is not selected, it gets the new timestamp, is marked selected
        // and is announced as added; if it is already selected, nothing happens. Invalid devices
        // and devices failing the check fall through to a fresh description request.
        if (existing != null && !existing.invalid) {
            String existingIp = existing.ip;
            if (q_2.A(existingIp, clientIp)) {
                if (!existing.selected) {
                    logger.logInfoVerbose("onUDPRequestReceived",
                            "[" + ssdpType + "][EXISTING][" + existing.friendlyName + "] clientIp [" + clientIp + "] Existing Device Ip [" + existingIp + "] [" + existing.deviceType + "] [" + udn + "] ");
                    existing.lastSeenMillis = timestamp;
                    existing.selected = true;
                    manager.notifyListeners(DeviceEvent.DEVICE_ADDED, existing);
                }
                return;
            }
        }
        ErrorCode result;
        // A request already pending for this key blocks a duplicate; the result is logged as
        // WAITING.
        if (manager.hasPendingRequest(udn)) {
            result = ErrorCode.AS_CPD_REQUEST_EXISTS;
        } else {
            String location = message.getHeader(HeaderName.LOCATION);
            if (location == null) {
                logger.logError("sendDeviceDescriptionRequest", "Header value LOCATION not found.");
                result = ErrorCode.AS_FAILURE;
            } else if (location.length() == 0) {
                logger.logError("sendDeviceDescriptionRequest", "Description Url is empty");
                result = ErrorCode.AS_FAILURE;
            } else {
                // The location must be present, non-empty and parseable. Each failure sets its own
                // error code and is logged as a warning at the end.
                UriParts uriParts = UriBuilder.parseUri(location);
                if (!uriParts.valid) {
                    logger.logError("sendDeviceDescriptionRequest", "ParseURI failed");
                    result = ErrorCode.AS_CPD_PARSING_ERROR;
                } else {
                    // Base URL is the location up to its last '/'
                    int slashIndex = i_2.M(location, "/", 6);
                    String baseUrl;
                    // A location with no '/' cannot give a base URL and counts as a parsing error.
                    if (slashIndex == -1) {
                        logger.logError("parseLocationURL", "Invalid uri");
                        baseUrl = null;
                    } else {
                        baseUrl = location.substring(0, slashIndex);
                    }
                    if (baseUrl == null) {
                        logger.logError("sendDeviceDescriptionRequest", "parseLocationURL failed");
                        result = ErrorCode.AS_CPD_PARSING_ERROR;
                    } else {
                        // Parses the DATE header again, giving the request the same value as
                        // timestamp above.
                        long requestTimestamp = HttpDateFormatter.parse(message.getHeader(dateHeader));
                        ControlPointRequest request = new CpDeviceDescriptionRequest(this.discoveryManager, udn, interfaceName,
                                uriParts.path, uriParts.host, uriParts.port, baseUrl, requestTimestamp);
                        result = manager.sendRequest(request, new RequestCondition(manager, request, 0));
                        if (result == ErrorCode.AS_SUCCESS) {
                            logger.logInfoVerbose("sendDeviceDescriptionRequest",
                                    "[" + request.getRequestId() + "]Sent description request for [" + udn + "]");
                        }
                    }
                }
            }
        }
        // Only AS_SUCCESS and AS_CPD_REQUEST_EXISTS are logged as normal outcomes; any other code
        // is logged as a handled warning.
        if (result == ErrorCode.AS_SUCCESS) {
            logger.logInfoVerbose("onUDPRequestReceived", "[" + ssdpType + "][NEW], [" + usn + "] clientIp = [" + clientIp + "]");
        } else if (result == ErrorCode.AS_CPD_REQUEST_EXISTS) {
            logger.logInfoVerbose("onUDPRequestReceived", "[" + ssdpType + "][WAITING] [" + usn + "] clientIp = [" + clientIp + "]");
        } else {
            logger.logWarning("onUDPRequestReceived",
                    "[" + ssdpType + "] Failed to send description request to [" + usn + "] clientIp = [" + clientIp + "] " + result
                    + " [Handled]");
        }
    }
}
