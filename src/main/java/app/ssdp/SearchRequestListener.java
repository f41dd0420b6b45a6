/*
 * Answers SSDP M-SEARCH requests received over UDP. accepts decides whether a datagram is handled,
 * and onRequestReceived validates it, picks the enabled devices whose targets match the ST header,
 * and hands one SearchResponseTask per device and target to every configured interface. The device
 * list comes from the shared CdDiscoveryManager.search, and each outcome is reduced to an
 * ErrorCode that is only logged, never returned.
 */
package app.ssdp;

import app.util.NetworkSettings;
import upnp.registry.DeviceList;
import netutil.HttpDateFormatter;
import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;

import kotlin.jvm.internal.Intrinsics;

import logging.LoggerFactory;
import upnp.server.ConsumerDispatcher;
import upnp.server.MessageFilter;
import upnp.server.NetworkLayer;
import errors.ErrorCode;
import text.StringFormat;
import trace.LogUtil;
import udp.UdpRequestListener;
import app.upnp.ServiceInfo;
import app.upnp.UpnpDevice;
import app.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

public final class SearchRequestListener implements UdpRequestListener {
    public static final AppLogger LOG = LoggerFactory.getLogger("DiscoveryRequestListener", "UPNP");
    public final CdDiscoveryManager discoveryManager;
    /**
     * Checked in order by accepts; an empty list makes every message rejected.
     */
    public final ArrayList<MessageFilter> filters;

    public SearchRequestListener(ArrayList<MessageFilter> arrayList, CdDiscoveryManager cdDiscoveryManager) {
        this.filters = arrayList;
        this.discoveryManager = cdDiscoveryManager;
    }

    @Override
    public final boolean accepts(HttpMessage httpMessage) {
        if (httpMessage.getStartLine() == null) {
            return false;
        }
        // A match by any one filter is enough; filters after the first match are not consulted.
        Iterator<MessageFilter> it = this.filters.iterator();
        while (it.hasNext()) {
            if (it.next().matches(httpMessage)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onRequestReceived(HttpMessage httpMessage) {
        String clientIpAddress = httpMessage.clientIpAddress;
        String myIpAddress = httpMessage.myIpAddress;
        // The flags field is used as the requester's UDP port, the destination of the unicast
        // reply; zero or negative fails validation below.
        int udpPort = httpMessage.flags;
        String header = httpMessage.getHeader(HeaderName.ST);
        ErrorCode result;
        // An empty ST, a missing client address or a non-positive port ends in AS_FAILURE with a
        // log line and no reply.
        if (header != null && header.length() != 0 && clientIpAddress != null && clientIpAddress.length() != 0 && udpPort > 0) {
            // Searches coming from this host or from loopback get no answer, unless the loopback
            // setting allows local discovery
            if (NetworkSettings.localDiscovery() || !Intrinsics.areEqual(myIpAddress, clientIpAddress) && !q3.i_2.E(clientIpAddress, "127.0.0.")
                    && !clientIpAddress.equals("::1") && !clientIpAddress.equals("0:0:0:0:0:0:0:1")) {
                // A null list gives AS_CDD_SEND_PACKET_ERROR without sending anything.
                DeviceList deviceList = this.discoveryManager.search;
                if (deviceList != null) {
                    ArrayList devices = deviceList.getDevices();
                    ArrayList readyDevices = new ArrayList<>();
                    // Disabled devices are logged and dropped, so they never answer a search.
                    for (Object o : devices) {
                        UpnpDevice upnpDevice = (UpnpDevice) o;
                        if (!upnpDevice.enabled) {
                            LogUtil.log("description cannot be sent for ", upnpDevice.manufacturer, LOG, "handleSearchRequest");
                        }
                        if (upnpDevice.enabled) {
                            readyDevices.add(o);
                        }
                    }
                    ArrayList matchingDevices = new ArrayList<>();
                    for (Object o : readyDevices) {
                        UpnpDevice upnpDevice = (UpnpDevice) o;
                        // Only ssdp:all, upnp:rootdevice or a target equal to friendlyName, UDN or
                        // one of the device's service types pass this pre-filter.
                        if (!header.equals("ssdp:all") && !header.equals("upnp:rootdevice")
                                && !header.equals(upnpDevice.friendlyName) && !header.equals(upnpDevice.udn)
                                && !hasServiceType(upnpDevice, header)) {
                            continue;
                        }
                        matchingDevices.add(o);
                    }
                    // sentCount counts devices for which at least one response was dispatched, not
                    // packets; the overflow check guards the int increment.
                    int sentCount;
                    if (matchingDevices.isEmpty()) {
                        sentCount = 0;
                    } else {
                        sentCount = 0;
                        for (UpnpDevice upnpDevice : (ArrayList<UpnpDevice>) matchingDevices) {
                            String udn = upnpDevice.udn;
                            String deviceType = upnpDevice.deviceType;
                            String friendlyName = upnpDevice.friendlyName;
                            boolean sent = false;
                            boolean targetMatches = false;
                            // A device missing its UDN, device type or friendlyName passes the
                            // pre-filter but gets targetMatches false here, so it is logged as a
                            // failure and does not count.
                            if (udn != null && deviceType != null && friendlyName != null) {
                                if (header.equals("ssdp:all") || header.equals("upnp:rootdevice")
                                        || header.equals(upnpDevice.friendlyName) || header.equals(upnpDevice.udn)) {
                                    targetMatches = true;
                                } else {
                                    targetMatches = hasServiceType(upnpDevice, header);
                                }
                            }
                            if (targetMatches) {
                                ArrayList targets = new ArrayList<>();
                                // ssdp:all is answered with one response per advertised target
                                if (header.equals("ssdp:all")) {
                                    // Service types are not among the ssdp:all targets, so they
                                    // are answered only when requested by name; an enabled device
                                    // with two services answers ssdp:all with three response
                                    // tasks.
                                    targets.add("upnp:rootdevice");
                                    targets.add(udn);
                                    targets.add(friendlyName);
                                } else {
                                    targets.add(header);
                                }
                                for (String target : (ArrayList<String>) targets) {
                                    // Interfaces are fetched per target; with none configured the
                                    // target is only logged and sent stays false.
                                    ArrayList interfaces = NetworkLayer.getConfiguredTcpPorts();
                                    if (interfaces.isEmpty()) {
                                        LogUtil.log("M-SEARCH response failed for ", target, LOG, "sendSearchResponse");
                                    } else {
                                        // The date is taken once per target and shared by every
                                        // interface's run of the task.
                                        String date = HttpDateFormatter.currentDate();
                                        Iterator iterator = interfaces.iterator();
                                        // deviceType is passed as the task's location, so the
                                        // reply's LOCATION path is the device type; only the
                                        // interface whose address equals myIpAddress actually
                                        // sends.
                                        SearchResponseTask searchResponseTask = new SearchResponseTask(myIpAddress, target, udn,
                                                date, deviceType, clientIpAddress, udpPort);
                                        iterator.forEachRemaining(new ConsumerDispatcher(6, searchResponseTask));
                                        LOG.logDebug("sendSearchResponse",
                                                StringFormat.concat("M-SEARCH response sent: device ", upnpDevice.udn, ", ST ", target));
                                        // Set once the task is dispatched, whether or not any
                                        // interface matched or the UDP send succeeded, because the
                                        // task swallows its own send errors.
                                        sent = true;
                                    }
                                }
                            } else {
                                LOG.logError("sendSearchResponse", "M-SEARCH response failed for ".concat(header));
                            }
                            if (sent && ++sentCount < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                    }
                    // Zero dispatched devices, including the case where no device matched ST, is
                    // reported as a send error.
                    if (sentCount == 0) {
                        result = ErrorCode.AS_CDD_SEND_PACKET_ERROR;
                    } else {
                        result = ErrorCode.AS_SUCCESS;
                    }
                } else {
                    result = ErrorCode.AS_CDD_SEND_PACKET_ERROR;
                }
            } else {
                // Searches filtered out as coming from this host are treated as success, so they
                // leave no error log.
                result = ErrorCode.AS_SUCCESS;
            }
        } else {
            LOG.logError("handleSearchRequest", "Search Target ST creation failed, target: " + header + " port: " + udpPort + " ip: " + clientIpAddress);
            result = ErrorCode.AS_FAILURE;
        }
        if (result != ErrorCode.AS_SUCCESS) {
            LOG.logError("onUDPRequestReceived", "handleSearchRequest failed!" + result);
        }
    }

    /**
     * Linear scan of the device's services; the null-safe comparison lets a service with a null
     * type sit in the list without throwing.
     */
    private static boolean hasServiceType(UpnpDevice upnpDevice, String type) {
        for (ServiceInfo serviceInfo : upnpDevice.services) {
            if (Intrinsics.areEqual(serviceInfo.type, type)) {
                return true;
            }
        }
        return false;
    }
}
