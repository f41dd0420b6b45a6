package app.transfer5;

import kotlin.jvm.internal.Intrinsics;
import app.util.NetworkSettings;
import logging.LoggerFactory;
import app.streaming.ServiceTask;
import app.util.AppLogger;
import app.util.TaskTimer;
import upnp.UpnpManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Periodic device rescan controller.
 * Runs a 5-second interval timer that requests device descriptions while any
 * {@link OutboundTransfer} is tracked, and stops the timer when none is left.
 */
public final class DeviceDiscoveryController {

    public static final AppLogger LOG = LoggerFactory.getLogger(
            "DeviceDiscoveryController", "FSA");

    /**
     * Runs every 5000 ms, with a first run after 5000 ms, while at least one transfer is tracked.
     */
    public final TaskTimer timer;           // rescan interval timer
    public final LoggerFactory cache;
    public final Object lock;               // mutex for start/stop/iterate
    public final ArrayList devices;         // tracked OutboundTransfer objects
    /**
     * Read and written only while holding lock, so start and stop cannot overlap.
     */
    public final AtomicBoolean rescanning;  // guards double-start

    public DeviceDiscoveryController() {
        TaskTimer t = new TaskTimer();
        this.timer = t;
        this.cache = new LoggerFactory(20);
        this.lock = new Object();
        this.devices = new ArrayList<>();
        this.rescanning = new AtomicBoolean(false);
    }

    /**
     * Clears every tracked transfer; the next addDevice starts the timer again.
     */
    public final void stopPeriodicRescan() {
        synchronized (lock) {
            devices.clear();
            timer.cancel();
            LOG.info("stopPeriodicRescan", "stopped periodic rescan");
            rescanning.set(false);
        }
    }

    public final void requestDeviceDescriptions() {
        synchronized (lock) {
            for (OutboundTransfer task : (ArrayList<OutboundTransfer>) devices) {
                String iface = task.localIface;
                // Only direct-transport devices are polled (aware_data0 or WLAN)
                if (NetworkSettings.awareInterface().equals(iface) || "WLAN".equals(iface)) {
                    LOG.debug("discoverDeviceDescriptions",
                            "sending direct device description request");
                    String udn = task.udn;
                    // A transfer polled here must have a non-null udn, or the check throws.
                    Intrinsics.checkNotNull(udn);
                    UpnpManager.getDeviceDescription(udn, iface);
                }
            }
        }
    }

    public final void addDevice(OutboundTransfer task) {
        synchronized (lock) {
            // Only the first add starts the timer; later adds just join the list.
            if (!rescanning.get()) {
                LOG.info("startPeriodicRescan", "starting periodic rescan");
                ServiceTask rescanTask = new ServiceTask(1, this);
                timer.start(rescanTask, 5000L, 5000L);
                rescanning.set(true);
            }
            devices.add(task);
        }
    }

    // Cancels the rescan timer when the last tracked device is removed.
    public final void removeDevice(OutboundTransfer task) {
        synchronized (lock) {
            // Removing a transfer that is not tracked leaves the list unchanged, and the timer is
            // still stopped if the list is empty.
            devices.remove(task);
            if (devices.isEmpty() && rescanning.get()) {
                timer.cancel();
                LOG.info("stopPeriodicRescan", "stopped periodic rescan");
                rescanning.set(false);
            }
        }
    }
}
