/*
 * Keeps the registry of discovered devices in two maps guarded by one reentrant lock. The first
 * maps each device's unique key to its node; the second is a reverse index from a device type flag
 * to the set of unique keys carrying that flag. addDevice marks the descriptor selected, stores
 * its node and indexes each of its type flags through linkDeviceKey. Removal takes the key out of
 * every indexed set before dropping the node, and removeDeviceHierarchy repeats this through
 * sub-devices. Lookups return descriptors by key, or by search target among devices whose selected
 * flag is false.
 */
package app.upnp2;

import kotlin.jvm.internal.Intrinsics;
import app.util.AppLogger;

import logging.LoggerFactory;

import codec.AcceptResultCodec;

import device.DeviceDescriptor;

import devicetype.DeviceType;

import devicetype.DeviceTypeFlag;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DeviceList {
    public static final AppLogger LOGGER = LoggerFactory.getLogger("DeviceList", "UPNP");
    public AcceptResultCodec discoveryManager;
    public final HashMap nodesByUdn = new HashMap();
    /**
     * Sets are created on first use and are not deleted when removal empties them.
     */
    public final HashMap udnsByKey = new HashMap();
    /**
     * Must be reentrant: addDevice calls linkDeviceKey, and removeDeviceHierarchy calls
     * removeDevice and itself, while already holding it.
     */
    public final ReentrantLock lock = new ReentrantLock();

    public final void addDevice(DeviceDescriptor cpDeviceDescriptionInfo) {
        Intrinsics.checkNotNullParameter(cpDeviceDescriptionInfo, "cpDeviceDescriptionInfo");
        LOGGER.logInfoVerbose("add", "[" + cpDeviceDescriptionInfo.friendlyName + "][" + cpDeviceDescriptionInfo.deviceType + "]");
        cpDeviceDescriptionInfo.selected = true;
        String uniqueKey = cpDeviceDescriptionInfo.getUniqueKey();
        DeviceInfoNode deviceInfoNode = new DeviceInfoNode(cpDeviceDescriptionInfo);
        // DMR devices start not ready; every other type keeps the constructor's default of true.
        if (cpDeviceDescriptionInfo.primaryType == DeviceType.DMR) {
            deviceInfoNode.deviceReady = false;
        }
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // Adding a second descriptor with the same unique key replaces the earlier node.
            this.nodesByUdn.put(uniqueKey, deviceInfoNode);
            Iterator<DeviceTypeFlag> it = cpDeviceDescriptionInfo.upnpDeviceTypes.iterator();
            while (it.hasNext()) {
                DeviceTypeFlag upnpDeviceType = it.next();
                Intrinsics.checkNotNull(upnpDeviceType);
                linkDeviceKey(cpDeviceDescriptionInfo, upnpDeviceType);
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    public final void linkDeviceKey(DeviceDescriptor deviceInfo, DeviceTypeFlag key) {
        Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // Recording the flag on the descriptor as well lets the removal methods find every
            // index set that holds this device's key.
            deviceInfo.upnpDeviceTypes.add(key);
            HashMap hashMap = this.udnsByKey;
            // Creates the key's set lazily, so the get below finds a set on this path.
            if (hashMap.get(key) == null) {
                hashMap.put(key, new HashSet());
            }
            HashSet hashSet = (HashSet) hashMap.get(key);
            if (hashSet != null) {
                hashSet.add(deviceInfo.getUniqueKey());
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    public final void removeDevice(DeviceDescriptor cpDeviceDescriptionInfo) {
        Intrinsics.checkNotNullParameter(cpDeviceDescriptionInfo, "cpDeviceDescriptionInfo");
        Lock lock = this.lock;
        lock.lock();
        try {
            // Clears the index first, using the descriptor's own type flags, so only sets for
            // flags it recorded are touched.
            String uniqueKey = cpDeviceDescriptionInfo.getUniqueKey();
            Iterator<DeviceTypeFlag> it = cpDeviceDescriptionInfo.upnpDeviceTypes.iterator();
            while (it.hasNext()) {
                HashSet hashSet = (HashSet) this.udnsByKey.get(it.next());
                if (hashSet != null) {
                    hashSet.remove(uniqueKey);
                }
            }
            DeviceInfoNode deviceInfoNode = (DeviceInfoNode) this.nodesByUdn.remove(uniqueKey);
        } finally {
            lock.unlock();
        }
        // Logged after the lock is released, so logging does not extend the critical section.
        LOGGER.logInfoVerbose("remove", "[" + cpDeviceDescriptionInfo.friendlyName + "][" + cpDeviceDescriptionInfo.selected + "][" + cpDeviceDescriptionInfo.deviceType + "]");
    }

    /**
     * Removes the given device and then, depth first, each of its sub-devices, all under a single
     * acquisition of the lock.
     */
    public final void removeDeviceHierarchy(DeviceDescriptor cpDeviceDescriptionInfo) {
        Intrinsics.checkNotNullParameter(cpDeviceDescriptionInfo, "cpDeviceDescriptionInfo");
        Lock lock = this.lock;
        lock.lock();
        List list = cpDeviceDescriptionInfo.subDevices;
        AppLogger appLogger = LOGGER;
        String deviceType;
        String str;
        try {
            removeDevice(cpDeviceDescriptionInfo);
            deviceType = cpDeviceDescriptionInfo.deviceType;
            str = cpDeviceDescriptionInfo.friendlyName;
            // A device with a null or empty sub-device list ends the recursion; the finally block
            // still releases the lock on this early return.
            if (list == null || list.isEmpty()) {
                StringBuilder sb = new StringBuilder("return - [");
                sb.append(str);
                sb.append("][");
                sb.append(cpDeviceDescriptionInfo.selected);
                sb.append("][");
                sb.append(deviceType);
                appLogger.logInfoVerbose("removeDeviceHierarchy", sb + "]");
                return;
            }
            // Sub-devices are removed while the lock is still held
            Iterator it = list.iterator();
            while (it.hasNext()) {
                removeDeviceHierarchy((DeviceDescriptor) it.next());
            }
        } finally {
            lock.unlock();
        }
        appLogger.logInfoVerbose("removeDeviceHierarchy", "[" + str + "][" + cpDeviceDescriptionInfo.selected + "][" + deviceType + "]");
    }

    public final ArrayList getDevices(String str) {
        // "ssdp:all" and "upnp:rootdevice" match every device; any other target must equal the
        // device type exactly, so "urn:x" returns only devices whose deviceType is "urn:x". A null
        // target matches only devices whose type is also null.
        boolean z = Intrinsics.areEqual(str, "ssdp:all") || Intrinsics.areEqual(str, "upnp:rootdevice");
        ArrayList arrayList = new ArrayList();
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            Iterator it = this.nodesByUdn.values().iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                DeviceDescriptor deviceInfo = ((DeviceInfoNode) next).deviceInfo;
                // Devices whose selected flag is true are left out, whatever their type.
                if ((z || Intrinsics.areEqual(deviceInfo.deviceType, str)) && !deviceInfo.selected) {
                    arrayList.add(deviceInfo);
                }
            }
            return arrayList;
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Returns null when no node is stored under the key.
     */
    public final DeviceDescriptor getDevice(String udnWithInterfaceName) {
        Intrinsics.checkNotNullParameter(udnWithInterfaceName, "udnWithInterfaceName");
        Lock lock = this.lock;
        lock.lock();
        try {
            DeviceInfoNode deviceInfoNode = (DeviceInfoNode) this.nodesByUdn.get(udnWithInterfaceName);
            return deviceInfoNode != null ? deviceInfoNode.deviceInfo : null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Works from the key alone, using the stored descriptor's type flags to clean the index; for
     * an unknown key both steps change nothing, and the removal is still logged.
     */
    public final void removeDeviceByUdn(String udn) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            DeviceInfoNode deviceInfoNode = (DeviceInfoNode) this.nodesByUdn.get(udn);
            if (deviceInfoNode != null) {
                Iterator<DeviceTypeFlag> it = deviceInfoNode.deviceInfo.upnpDeviceTypes.iterator();
                while (it.hasNext()) {
                    HashSet hashSet = (HashSet) this.udnsByKey.get(it.next());
                    if (hashSet != null) {
                        hashSet.remove(udn);
                    }
                }
            }
            DeviceInfoNode deviceInfoNode2 = (DeviceInfoNode) this.nodesByUdn.remove(udn);
        } finally {
            reentrantLock.unlock();
        }
        LOGGER.logInfoVerbose("removeByUdn", udn);
    }
}
