/*
 * Network helpers for formatting throughput, picking an interface's IPv4 address and finding the
 * Wi-Fi Direct interface by name. formatter only supplies the locale, so number formatting and
 * upper-casing both follow it.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public abstract class NetworkUtils {
    public static final AppLogger logger = LoggerFactory.createLogger("NetworkUtils", "UTILS");
    public static final LoggerFactory formatter = new LoggerFactory(19);

    /**
     * Converts bytes to megabits and divides by seconds, e.g. 2,500,000 bytes over 2000 ms is 20
     * Mb in 2 s, printed as 10.00 Mbps. Zero millis returns a message because the double division
     * would otherwise give Infinity or NaN.
     */
    public static final String formatThroughput(long bytes, long millis) {
        if (millis == 0) {
            return "Time sample too short, can't calculate";
        }
        LoggerFactory localeSource = formatter;
        Object[] args = new Object[1];
        args[0] = Double.valueOf((((double) (bytes * ((long) 8))) / 1000000.0d) / (((double) millis) / 1000.0d));
        String format = String.format(localeSource.getLocale(), "%.2f Mbps", Arrays.copyOf(args, args.length));
        return format;
    }

    /**
     * Returns the host address of the first address that is neither loopback nor IPv6, or "" for a
     * null interface or when none qualifies; the search stops at that first match even if its host
     * address is null.
     */
    public static final String getIpv4Address(NetworkInterface networkInterface) {
        String str = "";
        if (networkInterface == null) {
            return str;
        }
        Iterator it = Collections.list(networkInterface.getInetAddresses()).iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        while (true) {
            if (!it.hasNext()) {
                return str;
            }
            InetAddress inetAddress = (InetAddress) it.next();
            if (!inetAddress.isLoopbackAddress() && !(inetAddress instanceof Inet6Address)) {
                String hostAddress = inetAddress.getHostAddress();
                if (hostAddress != null) {
                    str = hostAddress;
                }
                return str;
            }
        }
    }

    /**
     * Upper-cases both the name and "P2P" with the same locale, so the comparison sees both in one
     * case; a null name gives false.
     */
    public static final boolean isP2pInterface(String str) {
        Locale locale = formatter.getLocale();
        boolean isP2p = false;
        if (str != null) {
            String upperCase = str.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            String p2pUpperCase = "P2P".toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(p2pUpperCase, "toUpperCase(...)");
            isP2p = q3.i_2.E(upperCase, p2pUpperCase);
        }
        return isP2p;
    }

    /**
     * The first network interface whose name marks it as a Wi-Fi Direct one (see isP2pInterface),
     * or null when there is none or the interfaces cannot be listed.
     */
    public static final NetworkInterface getP2pInterface() {
        try {
            // The loopback setting names the interface that stands for Wi-Fi Direct.
            if (System.getProperty(NetworkSettings.P2P_INTERFACE) != null) {
                // getByName returns null when no interface has that name; the scan below is
                // skipped either way.
                return NetworkInterface.getByName(NetworkSettings.p2pInterface());
            }
            java.util.Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when the device has no interfaces.
            if (interfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    if (isP2pInterface(networkInterface.getName())) {
                        return networkInterface;
                    }
                }
            }
        } catch (java.net.SocketException e) {
            logger.logErrorWithThrowable("getP2pInterface", "cannot list network interfaces", e);
        }
        return null;
    }
}
