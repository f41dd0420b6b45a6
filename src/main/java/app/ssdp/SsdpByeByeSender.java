/*
 * Multicasts ssdp:byebye NOTIFY messages when a device leaves. sendByeBye runs two
 * ByeByeCounterTask rounds, each of which calls sendByeByeForType per target; that method picks
 * the IPv4 and/or IPv6 groups from NetworkLayer.ipVersions and hands the text to
 * sendByeByeMessage. Unlike alive, packets go out once per address family with a wildcard address
 * as the second argument, rather than once per interface.
 */
package app.ssdp;

import app.util.NetworkSettings;
import netutil.HttpDateFormatter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import logging.LoggerFactory;
import q3.q_2;
import upnp.server.NetworkLayer;
import errors.ErrorCode;
import text.StringFormat;
import app.upnp.UpnpDevice;
import app.util.AppLogger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

public abstract class SsdpByeByeSender {
    public static final AppLogger LOG = LoggerFactory.getLogger("SendByeBye", "UPNP");

    public static final ErrorCode sendByeBye(UpnpDevice upnpDevice) {
        AtomicInteger atomicInteger = new AtomicInteger(0);
        // Two attempts; only failing both counts as a failure
        IntStream.range(0, 2).forEach(new ByeByeCounterTask(upnpDevice, atomicInteger));
        // One failed round leaves the count at 1 and still yields AS_SUCCESS.
        return atomicInteger.get() == 2 ? ErrorCode.AS_FAILURE : ErrorCode.AS_SUCCESS;
    }

    /**
     * Arguments are NT, UDN for the USN, date, wildcard address and group; the message carries no
     * CACHE-CONTROL or LOCATION. The USN gets ::NT appended unless NT equals the UDN.
     */
    public static void sendByeByeMessage(String str, String str2, String str3, String str4, String str5) {
        // trimIndent strips the leading newline and indentation and joins lines with "\n"; each
        // line break is then widened to CRLF.
        String k2 = StringsKt.trimIndent(StringFormat.builderOf("\n    NOTIFY * HTTP/1.1\n    HOST: ", str5, ":" + NetworkSettings.ssdpPort() + "\n    DATE: ", str3,
                "\n    NT: ").append(str).append("\n    NTS: ssdp:byebye\n    USN: ").append(str2).append("\n")
                .toString()).replace("\n", "\r\n");
        NetworkLayer.sendMulticastPacket(str5, str4, (!Intrinsics.areEqual(str, str2) ? k2 + "::" + str : k2) + "\r\n\r\n");
    }

    /**
     * Returns false only for a null or empty target; an empty ipVersions map logs but still
     * returns true.
     */
    public static final boolean sendByeByeForType(String str, String str2, String str3) {
        if (str != null && str.length() != 0) {
            String b = HttpDateFormatter.currentDate();
            ConcurrentHashMap concurrentHashMap = NetworkLayer.ipVersions;
            boolean containsValue = concurrentHashMap.containsValue(Boolean.FALSE);
            if (containsValue) {
                // friendlyName must be non-null once any family is present: checkNotNull throws
                // otherwise, and the exception escapes both retry rounds of sendByeBye.
                Intrinsics.checkNotNull(str3);
                sendByeByeMessage(str, str2, b, "0.0.0.0", q_2.D(str3, "urn:samsung.com:device:FileTransferServer") ? NetworkSettings.ssdpFileShareGroup() : NetworkSettings.ssdpGroup());
            }
            boolean containsValue2 = concurrentHashMap.containsValue(Boolean.TRUE);
            if (containsValue2) {
                Intrinsics.checkNotNull(str3);
                sendByeByeMessage(str, str2, b, "::", q_2.D(str3, "urn:samsung.com:device:FileTransferServer") ? "FF05::D" : "FF05::C");
            }
            if (!containsValue && !containsValue2) {
                LOG.logError("sendByeByePacket", "No interfaces available!");
            }
            return true;
        }
        LOG.logError("sendByeByePacket", "Description url is invalid");
        return false;
    }
}
