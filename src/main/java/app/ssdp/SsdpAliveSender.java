/*
 * Multicasts ssdp:alive NOTIFY messages for a device. sendAlive walks the device's targets in
 * order, sendAliveNotify picks the IPv4 and/or IPv6 group for each from NetworkLayer.ipVersions,
 * and sendToInterfaces dispatches an AliveNotifyTask to every configured interface of that group's
 * family. AliveSendTask calls sendAlive on each timer tick with the interval in milliseconds.
 */
package app.ssdp;

import app.util.NetworkSettings;
import netutil.HttpDateFormatter;

import logging.LoggerFactory;
import q3.q_2;
import upnp.server.ConsumerDispatcher;
import upnp.server.IpInfo;
import upnp.server.NetworkLayer;
import app.upnp.ServiceInfo;
import app.upnp.UpnpDevice;
import util.ConnectionKey;
import app.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SsdpAliveSender {
    public static final AppLogger LOG = LoggerFactory.getLogger("SendAlive", "UPNP");
    public static final ConnectionKey ipMatcher = new ConnectionKey();

    /**
     * Order is root device, UDN, friendlyName, then each service type; the first rejected target
     * logs its stage and returns false, leaving later targets unsent. Since sendAliveNotify
     * rejects only a null or empty target, a device with no services sends three rounds and
     * returns true.
     */
    public static boolean sendAlive(UpnpDevice upnpDevice, int i8) {
        if (NetworkLayer.getNetworkInterfaces().isEmpty()) {
            LOG.logInfoVerbose("multicastAlivePacket", "No interfaces available");
            return false;
        }
        String str = upnpDevice.deviceType;
        String str2 = upnpDevice.udn;
        if (!sendAliveNotify(i8, "upnp:rootdevice", str, str2, upnpDevice.friendlyName)) {
            logAliveFailure("__SSDPAlivePacket Failed . May be Interface is down");
            return false;
        }
        if (!sendAliveNotify(i8, str2, str, str2, upnpDevice.friendlyName)) {
            logAliveFailure("__SSDPAlivePacket CDFailed udn. May be Interface is down");
            return false;
        }
        String str3 = upnpDevice.friendlyName;
        if (!sendAliveNotify(i8, str3, str, str2, str3)) {
            logAliveFailure("__SSDPAlivePacket Failed device_type. May be Interface is down");
            return false;
        }
        Iterator<ServiceInfo> it = upnpDevice.services.iterator();
        while (it.hasNext()) {
            ServiceInfo next = it.next();
            if (!sendAliveNotify(i8, next.type, str, str2, upnpDevice.friendlyName)) {
                logAliveFailure("__SSDPAlivePacket Failed service_type. May be Interface is down");
                return false;
            }
        }
        LOG.logInfoVerbose("multicastAlivePacket", "ALIVE packets sent");
        return true;
    }

    public static void logAliveFailure(String str) {
        LOG.logError("multicastAlivePacket", str.concat(" Maybe Interface is down"));
    }

    /**
     * Arguments are max-age seconds, NT, LOCATION path, USN, date and group address; one
     * AliveNotifyTask is shared by all chosen interfaces.
     */
    public static void sendToInterfaces(int i8, String str, String str2, String str3, String str4, String str5) {
        ArrayList configuredTcpPorts = NetworkLayer.getConfiguredTcpPorts();
        ArrayList arrayList = new ArrayList<>();
        // Only interfaces of the multicast group's address family are used
        for (Object o : configuredTcpPorts) {
            String address = ((IpInfo) o).ipAddress;
            // A null address is skipped before the ConnectionKey checks.
            if (address != null && (ConnectionKey.matchesIpv4(address, str5) || ConnectionKey.matchesIpv6(address, str5))) {
                arrayList.add(o);
            }
        }
        Iterator iterator = arrayList.iterator();
        AliveNotifyTask aliveNotifyTask = new AliveNotifyTask(i8, str5, str4, str2, str, str3);
        iterator.forEachRemaining(new ConsumerDispatcher(7, aliveNotifyTask));
    }

    public static boolean sendAliveNotify(int i8, String str, String str2, String str3, String str4) {
        AppLogger logger2 = LOG;
        if (str != null && str.length() != 0) {
            String b = HttpDateFormatter.currentDate();
            // Integer division turns the millisecond interval into max-age seconds, e.g. 1800000
            // gives 1800 and anything under 1000 gives 0.
            int i9 = i8 / 1000;
            ConcurrentHashMap concurrentHashMap = NetworkLayer.ipVersions;
            // ipVersions is checked by value: any FALSE entry triggers the NetworkSettings group
            // and any TRUE entry the IPv6 group FF05::C or FF05::D, so a mixed map sends to both.
            // The alternate group is chosen when friendlyName passes the q_2.D check against a
            // fixed device URN.
            boolean containsValue = concurrentHashMap.containsValue(Boolean.FALSE);
            if (containsValue) {
                sendToInterfaces(i9, str, str2, str3, b,
                        str4 != null && q_2.D(str4, "urn:samsung.com:device:FileTransferServer") ? NetworkSettings.ssdpFileShareGroup()
                        : NetworkSettings.ssdpGroup());
            }
            boolean containsValue2 = concurrentHashMap.containsValue(Boolean.TRUE);
            if (containsValue2) {
                sendToInterfaces(i9, str, str2, str3, b,
                        str4 != null && q_2.D(str4, "urn:samsung.com:device:FileTransferServer") ? "FF05::D" : "FF05::C");
            }
            // With no entries in either family nothing is sent, yet the method still returns true,
            // so sendAlive continues.
            if (!containsValue && !containsValue2) {
                logger2.logError("sendAlivePacket", "No interfaces available!");
            }
            return true;
        }
        logger2.logError("sendAlivePacket", "Description Url is invalid!");
        return false;
    }
}
