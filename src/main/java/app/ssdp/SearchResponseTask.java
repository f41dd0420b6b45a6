/*
 * Builds and unicasts one HTTP 200 M-SEARCH response for a single search target.
 * SearchRequestListener dispatches one instance over every configured interface, and invoke is
 * called once per IpInfo. Only an interface whose address equals localIp sends, so one dispatch
 * yields a packet only from the interface the request arrived on.
 */
package app.ssdp;

import com.samsung.android.upnp.common.ErrorException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import upnp.server.IpInfo;
import upnp.server.NetworkLayer;
import text.StringFormat;

public final class SearchResponseTask implements Function1 {
    public final String localIp;
    public final String searchTarget;
    public final String udn;
    public final String dateHeader;
    public final String location;
    public final String remoteIp;
    public final int remotePort;

    public SearchResponseTask(String localIp, String searchTarget, String udn, String dateHeader, String location,
            String remoteIp, int remotePort) {
        this.localIp = localIp;
        this.searchTarget = searchTarget;
        this.udn = udn;
        this.dateHeader = dateHeader;
        this.location = location;
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
    }

    @Override
    public final Object invoke(Object obj) {
        String str2 = this.remoteIp;
        int i8 = this.remotePort;
        IpInfo ipInfo = (IpInfo) obj;
        String str = this.localIp;
        // Only the interface the request arrived on answers
        if (Intrinsics.areEqual(ipInfo.ipAddress, str)) {
            String str4 = this.searchTarget;
            String str3 = this.udn;
            // USN is the bare UDN when the target is the UDN itself, otherwise udn::target; e.g.
            // target upnp:rootdevice and udn uuid:a give uuid:a::upnp:rootdevice.
            String str5 = Intrinsics.areEqual(str4, str3) ? str3 : str3 + "::" + str4;
            // max-age is fixed here at 1810 seconds, independent of the alive interval.
            StringBuilder sb = new StringBuilder("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1810\r\nDATE: ");
            StringFormat.appendAll(sb, this.dateHeader, "\r\nEXT: \r\nLOCATION: http://", str, ":");
            sb.append(ipInfo.runningPort);
            sb.append("/");
            StringFormat.appendAll(sb, this.location, "\r\nSERVER: SHP, UPnP/1.0, Samsung UPnP SDK/1.0\r\nST: ", str4, "\r\nUSN: ");
            String k2 = StringFormat.finish(sb, str5, "\r\nContent-Length: 0\r\n\r\n");
            try {
                NetworkLayer.sendUdpPacket(i8, str2, k2);
            } catch (ErrorException e4) {
                SearchRequestListener.LOG.logDebug("sendSearchResponsePacket", "SendUDPPacket failed with code [" + e4.errorCode + "]!!!");
            }
        }
        return Unit.INSTANCE;
    }
}
