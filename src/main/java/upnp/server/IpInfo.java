/*
 * Holds an immutable server endpoint description (address, running and configured ports, protocol,
 * interface name and profile) with value equality over all six fields. The copy constructor yields
 * an instance equal to its source. hashCode folds the same fields that equals compares, so equal
 * instances hash alike and can serve as map or set keys.
 */
package upnp.server;

import kotlin.jvm.internal.Intrinsics;
import transport.Protocol;

public final class IpInfo {

    /**
     * IP Address
     */
    public final String ipAddress;

    /**
     * Port for running server.
     */
    public final int runningPort;

    /**
     * Port for configuring clients.
     */
    public final int configuredPort;

    /**
     * Protocol type
     */
    public final Protocol protocol;

    /**
     * Network interface name
     */
    public final String interfaceName;

    /**
     * Server profile
     */
    public final int profile;

    /**
     * Constructor
     */
    public IpInfo(
            String ipAddress,
            int runningPort,
            int configuredPort,
            Protocol protocol,
            String interfaceName,
            int profile
    ) {
        this.ipAddress = ipAddress;
        this.runningPort = runningPort;
        this.configuredPort = configuredPort;
        this.protocol = protocol;
        this.interfaceName = interfaceName;
        this.profile = profile;
    }

    /**
     * Constructor
     */
    public IpInfo(IpInfo other) {
        // Delegates to the main constructor with the other instance's six fields, so the result
        // equals other.
        this(
                other.ipAddress,
                other.runningPort, other.configuredPort,
                other.protocol, other.interfaceName, other.profile
        );
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) return true;
        if(!(obj instanceof IpInfo)) return false;

        IpInfo other = (IpInfo) obj;

        // Intrinsics.areEqual accepts null on either side, so two infos whose addresses are both
        // null compare equal at this step.
        if(!Intrinsics.areEqual(ipAddress, other.ipAddress)) return false;
        if(runningPort != other.runningPort) return false;
        if(configuredPort != other.configuredPort) return false;
        // Protocol values are compared by identity, not with equals.
        if(protocol != other.protocol) return false;
        if(!Intrinsics.areEqual(interfaceName, other.interfaceName)) return false;
        if(profile != other.profile) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Fold with multiplier 31 in the same field order as equals; ipAddress and interfaceName
        // add 0 when null, e.g. a null address and runningPort 80 give 31*0+80 = 80 after the
        // second step.
        int result = (ipAddress == null ? 0 : ipAddress.hashCode());
        result = 31 * result + runningPort;
        result = 31 * result + configuredPort;
        result = 31 * result + protocol.hashCode();
        result = 31 * result + (interfaceName == null ? 0 : interfaceName.hashCode());
        result = 31 * result + profile;

        return result;
    }

    @Override
    public final String toString() {
        // Lists all six fields in declaration order.
        return "IpInfo(ipAddress=" + ipAddress
                + ", runningPort=" + runningPort
                + ", configuredPort=" + configuredPort
                + ", protocol=" + protocol
                + ", interfaceName=" + interfaceName
                + ", profile=" + profile
                + ")";
    }
}
