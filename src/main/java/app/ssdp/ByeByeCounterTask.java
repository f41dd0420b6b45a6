/*
 * Sends one round of ssdp:byebye notifications for a device and records a failed round in a shared
 * counter; SsdpByeByeSender.sendByeBye runs it for attempts 0 and 1 and reads the counter
 * afterwards. The order is root device, UDN, friendlyName, then each service type, and the round
 * stops at the first target that sendByeByeForType rejects.
 */
package app.ssdp;

import app.upnp.ServiceInfo;
import app.upnp.UpnpDevice;
import app.util.AppLogger;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntConsumer;

public final class ByeByeCounterTask implements IntConsumer {
    public final UpnpDevice info;
    public final AtomicInteger failureCount;

    public ByeByeCounterTask(UpnpDevice upnpDevice, AtomicInteger atomicInteger) {
        this.info = upnpDevice;
        this.failureCount = atomicInteger;
    }

    @Override
    public final void accept(int i8) {
        UpnpDevice upnpDevice2 = this.info;
        AppLogger logger2 = SsdpByeByeSender.LOG;
        if (SsdpByeByeSender.sendByeByeForType("upnp:rootdevice", upnpDevice2.udn, upnpDevice2.friendlyName)) {
            String str2 = upnpDevice2.udn;
            if (SsdpByeByeSender.sendByeByeForType(str2, str2, upnpDevice2.friendlyName)) {
                String str = upnpDevice2.friendlyName;
                if (SsdpByeByeSender.sendByeByeForType(str, upnpDevice2.udn, str)) {
                    Iterator<ServiceInfo> it = upnpDevice2.services.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            return;
                        }
                        if (!SsdpByeByeSender.sendByeByeForType(it.next().type, upnpDevice2.udn, upnpDevice2.friendlyName)) {
                            break;
                        }
                    }
                    logger2.logError("multicastByeByePacket", "SSDPByeByePacket Failed service_type. May be Interface is down");
                } else {
                    logger2.logError("multicastByeByePacket", "SSDPByeByePacket Failed device_type. May be Interface is down");
                }
            } else {
                logger2.logError("multicastByeByePacket", "SSDPByeByePacket Failed udn. May be Interface is down");
            }
        } else {
            logger2.logError("multicastByeByePacket", "SSDPByeByePacket Failed . May be Interface is down");
        }
        // Reached only from a failed stage; the attempt is logged 1-based, so index 1 prints 2.
        logger2.logError("sendByeBye", "SendByeBye is failed " + (i8 + 1));
        this.failureCount.addAndGet(1);
    }
}
