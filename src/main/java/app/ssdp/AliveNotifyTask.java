/*
 * Builds and multicasts one ssdp:alive NOTIFY for a single interface.
 * SsdpAliveSender.sendToInterfaces creates one instance per target and group, and a
 * ConsumerDispatcher calls invoke once for each selected IpInfo. The fixed fields are shared by
 * all interfaces, while LOCATION takes each interface's own address and runningPort.
 */
package app.ssdp;

import app.util.NetworkSettings;
import uri.UriBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import upnp.server.IpInfo;
import upnp.server.NetworkLayer;

public final class AliveNotifyTask implements Function1 {
    /**
     * Holds the multicast group address that sendToInterfaces passes in; it becomes the HOST
     * header and the first argument of sendMulticastPacket.
     */
    public final String localIp;
    public final int maxAge;
    public final String dateHeader;
    public final String location;
    public final String notificationType;
    public final String usn;

    public AliveNotifyTask(int i8, String str, String str2, String str3, String str4, String str5) {
        this.localIp = str;
        this.maxAge = i8;
        this.dateHeader = str2;
        this.location = str3;
        this.notificationType = str4;
        this.usn = str5;
    }

    @Override
    public final Object invoke(Object obj) {
        IpInfo ipInfo = (IpInfo) obj;
        // maxAge is in seconds, already divided down from milliseconds by the caller, e.g. 1800000
        // ms arrives as 1800.
        Integer num = this.maxAge;
        Integer num2 = ipInfo.runningPort;
        String str2 = this.localIp;
        String ipAddress = ipInfo.ipAddress;
        String notificationType = this.notificationType;
        String usn = this.usn;
        // The USN line is left open so the suffix can be added below; with NT upnp:rootdevice and
        // usn uuid:a it ends as uuid:a::upnp:rootdevice.
        String message = UriBuilder.concat(new Object[] {
                "NOTIFY * HTTP/1.1\r\n",
                "HOST: ", str2, ":" + NetworkSettings.ssdpPort() + "\r\n",
                "CACHE-CONTROL: max-age=", num, "\r\n",
                "DATE: ", this.dateHeader, "\r\n",
                "LOCATION: http://", ipAddress, ":", num2, "/", this.location, "\r\n",
                "NT: ", notificationType, "\r\n",
                "NTS: ssdp:alive\r\nSERVER: SHP, UPnP/1.0, Samsung UPnP SDK/1.0\r\n",
                "USN: ", usn });
        // The USN gets the notification type appended unless they are the same
        NetworkLayer.sendMulticastPacket(str2, ipAddress,
                (!Intrinsics.areEqual(notificationType, usn) ? message + "::" + notificationType : message) + "\r\n\r\n");
        return Unit.INSTANCE;
    }
}
