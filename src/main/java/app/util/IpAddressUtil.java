package app.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import logging.LoggerFactory;

/**
 * Classifies IP address strings.
 */
public final class IpAddressUtil {
    public static final AppLogger LOG = LoggerFactory.create("IpAddressUtil", "UTILS");

    /**
     * True for an IPv4 (169.254/16) or IPv6 (fe80::/10) link-local address, which needs a scope to
     * be routed. A "%scope" suffix is ignored. Only numeric addresses are classified; names are
     * never looked up, and anything else gives false.
     */
    public final boolean isLinkLocalAddress(String address) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        String plain = address;
        int scope = plain.indexOf('%');
        if (scope >= 0) {
            plain = plain.substring(0, scope);
        }
        // Only literal addresses: digits and dots for IPv4, or a colon for IPv6.
        boolean literal = plain.indexOf(':') >= 0 || plain.matches("[0-9.]+");
        if (!literal) {
            return false;
        }
        try {
            return InetAddress.getByName(plain).isLinkLocalAddress();
        } catch (UnknownHostException e) {
            LOG.logError("isLinkLocalAddress", "not an address: " + address);
            return false;
        }
    }

    /**
     * True for an IPv6 literal, written plain or in brackets and with or without a "%scope"
     * suffix: it has at least two colons. IPv4 literals, "host:port" and names give false.
     */
    public static boolean isIpv6Address(String address) {
        return address != null && address.indexOf(':') != address.lastIndexOf(':');
    }

    /** An IPv4 literal: four dot-separated numbers. */
    public static boolean isIpv4(String address) {
        return address != null && address.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
    }

    /** Same as isIpv6Address. */
    public static boolean isIpv6(String address) {
        return isIpv6Address(address);
    }

    /** Both addresses are IPv4. */
    public static boolean matchesIpv4(String first, String second) {
        return isIpv4(first) && isIpv4(second);
    }

    /** Both addresses are IPv6. */
    public static boolean matchesIpv6(String first, String second) {
        return isIpv6(first) && isIpv6(second);
    }

    /** Both addresses are IPv4, so a subnet mask can be applied to them. */
    public static boolean containsIp(String first, String second) {
        return matchesIpv4(first, second);
    }

    /** The address and every other one are IPv6. */
    public static boolean matchesAny(String address, String... others) {
        if (!isIpv6(address)) {
            return false;
        }
        for (String other : others) {
            if (!isIpv6(other)) {
                return false;
            }
        }
        return true;
    }
}
