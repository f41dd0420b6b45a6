/*
 * Timer task that re-sends the full set of alive notifications for one device each time it fires,
 * passing its interval on so max-age follows it.
 */
package app.ssdp;

import app.upnp.UpnpDevice;

import java.util.TimerTask;

public final class AliveSendTask extends TimerTask {
    public final UpnpDevice info;
    public final int intervalMs;

    public AliveSendTask(UpnpDevice upnpDevice, int i8) {
        this.info = upnpDevice;
        this.intervalMs = i8;
    }

    @Override
    public final void run() {
        SsdpAliveSender.sendAlive(this.info, this.intervalMs);
    }
}
