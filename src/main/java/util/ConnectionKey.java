package util;

import java.util.regex.Pattern;

/**
 * Address family checks for the SSDP senders: an interface is used for a multicast group only
 * when both addresses are of the same family. The addresses are literals; nothing is resolved.
 */
public final class ConnectionKey {
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    public ConnectionKey() {
    }

    public static boolean isIpv4(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    public static boolean isIpv6(String address) {
        return address != null && address.indexOf(':') >= 0;
    }

    /** True when both addresses are IPv4 literals. */
    public static boolean matchesIpv4(String first, String second) {
        return isIpv4(first) && isIpv4(second);
    }

    /** True when both addresses are IPv6 literals. */
    public static boolean matchesIpv6(String first, String second) {
        return isIpv6(first) && isIpv6(second);
    }
}
