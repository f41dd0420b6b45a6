package upnp.server;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;

public final class InterfaceAddress {

    /**
     * Name of the network interface (ex. eth0)
     */
    public final String interfaceName;

    /**
     * IP address bound to the interface (ex. 192.168.0.10)
     */
    public final String ipAddress;

    /**
     * 4-octet IP address (ex 255.255.255.255) in int
     */
    public final int[] addressBytes;

    /**
     * Constructor
     */
    public InterfaceAddress(String interfaceName, String ipAddress, String netMask) {
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
        Intrinsics.checkNotNullParameter(ipAddress, "ipAddress");

        this.interfaceName = interfaceName;
        this.ipAddress = ipAddress;

        // at most the first four dot-separated parts, parsed as ints
        Iterable octets = X2.k_2.e0(
                4,
                q3.i_2.Q(netMask, new String[] { "." })
        );
        // The size argument only sets initial capacity; values are added by the loop below.
        ArrayList<Integer> values = new ArrayList<>(X2.m_2.Z(octets));
        for (String octet : (Iterable<String>) octets) {
            values.add(Integer.valueOf(Integer.parseInt(octet)));
        }
        this.addressBytes = X2.k_2.g0(values);
    }

}
