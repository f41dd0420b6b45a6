/*
 * Runs one rescan pass for a single search key. It takes the devices that the device list returns
 * for that key and checks their reachability through the network layer. When the check succeeds,
 * it sets each descriptor's selected flag to its reachable result and removes the unreachable ones
 * from both the device list and the discovery manager. The manager and the list are held weakly,
 * so the pass does nothing once either has been collected. The pass always ends by stopping itself
 * and removing itself from the manager's rescan task set. stop() needs rescanTask to be assigned
 * first.
 */
package app.upnp2;

import kotlin.jvm.internal.Intrinsics;
import errors.ErrorCode;

import upnp.server.RemoteNetworkInfo;

import app.util.AppLogger;

import device.DeviceDescriptor;


import logging.LoggerFactory;

import upnp.server.NetworkLayer;

import com.samsung.android.upnp.common.ErrorException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class DeviceValidityChecker implements Runnable {
    public static final AppLogger LOGGER = LoggerFactory.getLogger("DeviceValidityChecker", "UPNP");
    /**
     * Handed to the network check together with the stopped flag, so that stop() can signal
     * anything waiting on it.
     */
    public final Condition connectCondition;
    public final WeakReference deviceListRef;
    public final WeakReference discoveryManagerRef;
    public final String key;
    public final ReentrantLock lock;
    /**
     * Assigned from outside; stop() calls checkNotNull on it, so it must be set before stop() or
     * run() can finish.
     */
    public ScheduledFuture rescanTask;
    public final AtomicBoolean stopped;

    public DeviceValidityChecker(String key, CpDiscoveryManager cpDiscoveryManager, DeviceList deviceList) {
        this.key = key;
        ReentrantLock reentrantLock = new ReentrantLock();
        this.lock = reentrantLock;
        this.connectCondition = reentrantLock.newCondition();
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        this.stopped = atomicBoolean;
        this.discoveryManagerRef = new WeakReference(cpDiscoveryManager);
        this.deviceListRef = new WeakReference(deviceList);
    }

    public final void stop() {
        LOGGER.logInfoVerbose("run", "[RESCAN][" + this.key + "] Stopping rescan");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.stopped.set(true);
            this.connectCondition.signalAll();
        } finally {
            reentrantLock.unlock();
        }
        ScheduledFuture scheduledFuture = this.rescanTask;
        Intrinsics.checkNotNull(scheduledFuture);
        scheduledFuture.cancel(true);
    }

    @Override
    public final void run() {
        CpDiscoveryManager cpDiscoveryManager = (CpDiscoveryManager) this.discoveryManagerRef.get();
        DeviceList deviceList = (DeviceList) this.deviceListRef.get();
        if (cpDiscoveryManager == null || deviceList == null) {
            LOGGER.logError("run", "Invalid arguments");
            return;
        }
        // Starts as failure, so a stopped checker, an empty device list or an ErrorException all
        // skip the marking step below.
        ErrorCode errorCode = ErrorCode.AS_FAILURE;
        ArrayList arrayList = null;
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = null;
        ReentrantLock reentrantLock = this.lock;
        // stop() takes this same lock before it sets the flag and signals, so the stopped check
        // and the start of the network check are ordered against it.
        reentrantLock.lock();
        try {
            if (this.stopped.get()) {
                LOGGER.logError("rescanTimerExpired", "Rescan connect check has been stopped.");
            } else {
                arrayList = deviceList.getDevices(this.key);
                if (!arrayList.isEmpty()) {
                    arrayList3 = new ArrayList();
                    try {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            DeviceDescriptor deviceDescriptor = (DeviceDescriptor) it.next();
                            // Builds one address entry per device in the same order, so index i
                            // below links each result back to its descriptor.
                            arrayList3.add(new RemoteNetworkInfo(deviceDescriptor.ip, deviceDescriptor.port));
                        }
                        errorCode = NetworkLayer.checkDeviceValidity(arrayList3, cpDiscoveryManager.retryCount, this.connectCondition, this.stopped);
                    } catch (ErrorException e) {
                        // A failed check leaves the result at AS_FAILURE
                    }
                }
            }
        } finally {
            reentrantLock.unlock();
        }
        // Example: devices A and B with reachable results true and false; A is marked selected, B
        // is marked unselected and queued for removal.
        if (errorCode == ErrorCode.AS_SUCCESS) {
            Intrinsics.checkNotNull(arrayList);
            Iterator it2 = arrayList.iterator();
            int i = 0;
            while (it2.hasNext()) {
                int i2 = i + 1;
                DeviceDescriptor deviceDescriptor2 = (DeviceDescriptor) it2.next();
                Intrinsics.checkNotNull(arrayList3);
                RemoteNetworkInfo deviceInfo2 = (RemoteNetworkInfo) arrayList3.get(i);
                Intrinsics.checkNotNull(deviceInfo2);
                boolean z = deviceInfo2.reachable;
                deviceDescriptor2.selected = z;
                if (!z) {
                    arrayList2.add(deviceDescriptor2);
                }
                i = i2;
            }
        }
        // Removal runs outside the checker's lock. Each device is taken from the list's hierarchy
        // and from the manager, in the same order the byebye handling uses.
        Iterator it3 = arrayList2.iterator();
        while (it3.hasNext()) {
            DeviceDescriptor deviceDescriptor3 = (DeviceDescriptor) it3.next();
            cpDiscoveryManager.deviceList.removeDeviceHierarchy(deviceDescriptor3);
            cpDiscoveryManager.removeDevice(deviceDescriptor3);
        }
        // Stopping and leaving the task set happen together while holding the rescanTasks monitor.
        synchronized (cpDiscoveryManager.rescanTasks) {
            stop();
            cpDiscoveryManager.rescanTasks.remove(this);
        }
        LOGGER.logInfoVerbose("run", "[RESCAN][" + this.key + "] Ending rescan");
    }
}
