/*
 * Value holder for a local and a remote address plus an optional interface name, printed as a
 * bracketed string.
 */
package app.transfer;

import kotlin.jvm.internal.Intrinsics;

/**
 * IpConnectionInfo - IP 주소/인터페이스 정보
 */
public class IpConnectionInfo implements ConnectionInfo {
    public final String localAddress;
    public final String remoteAddress;
    public final String interfaceName;

    public IpConnectionInfo(String localAddress, String remoteAddress, String interfaceName) {
        Intrinsics.checkNotNullParameter((Object)localAddress, "localAddress");
        Intrinsics.checkNotNullParameter((Object)remoteAddress, "remoteAddress");
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        // interfaceName isn't null-checked and may be null, in which case toString prints null.
        this.interfaceName = interfaceName;
    }

    @Override
    public String toString() {
        // Addresses print unmasked, whereas SecureIpConnectionInfo masks its key.
        String prefix = "[[IpConnectionInfo] localAddress = [" + this.localAddress + "] remoteAddress = [" + this.remoteAddress + "] interfaceName = [";
        String name = this.interfaceName;
        String text = prefix + name + "]]";
        return text;
    }
}
