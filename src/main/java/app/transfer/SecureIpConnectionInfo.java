/*
 * An IpConnectionInfo that also carries a key, printed masked.
 */
package app.transfer;

import app.util.MaskUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * SecureIpConnectionInfo - IP + 암호화 키
 */
public final class SecureIpConnectionInfo extends IpConnectionInfo {
    public final String key;

    public SecureIpConnectionInfo(String localAddress, String remoteAddress, String interfaceName, String key) {
        // The base constructor checks both addresses before these lines run, so the only new check
        // here is the one on the key.
        super(localAddress, remoteAddress, interfaceName);
        Intrinsics.checkNotNullParameter((Object)localAddress, "localAddress");
        Intrinsics.checkNotNullParameter((Object)remoteAddress, "remoteAddress");
        Intrinsics.checkNotNullParameter((Object)key, "key");
        this.key = key;
    }

    @Override
    public String toString() {
        // Only the key is masked; the addresses and interface name print as stored.
        String maskKey = MaskUtils.maskLeadingChars(this.key);
        String text = "[[SecureIpConnectionInfo] localAddress = [" + this.localAddress + "] remoteAddress = [" + this.remoteAddress + "] interfaceName = [" + this.interfaceName + "] key = [" + maskKey + "]";
        return text;
    }
}
