/*
 * A timer task that starts a discovery rescan for one device type when it fires. With an interface
 * name it repeats the rescan steps, limited to devices on that interface; without one it calls
 * CpDiscoveryManager.rescan. The manager keeps each task in scheduledTasks so cleanUp can cancel
 * it.
 */
package app.upnp2;

import com.samsung.android.upnp.common.ErrorException;

import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import errors.ErrorCode;

import app.streaming.StreamingManager;

import device.DeviceDescriptor;

import kotlin.jvm.internal.Intrinsics;

import codec.AcceptResultCodec;

public final class RescanTimerTask extends TimerTask {
    public final CpDiscoveryManager cpDiscoveryManager;
    public final String deviceType;
    public final String interfaceName;

    public RescanTimerTask(CpDiscoveryManager cpDiscoveryManager, String deviceType, String interfaceName) {
        this.cpDiscoveryManager = cpDiscoveryManager;
        this.deviceType = deviceType;
        this.interfaceName = interfaceName;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        // Without an interface, fall back to a rescan on all interfaces
        if (interfaceName != null) {
            // errorMessage holds the device type, which serves both as the rescan target and as
            // the search target of the packets.
            String errorMessage = deviceType;
            CpDiscoveryManager manager = cpDiscoveryManager;
            String nic = interfaceName;
            manager.getClass();
            Intrinsics.checkNotNullParameter(errorMessage, "deviceType");
            ErrorCode rescanError;
            // When a rescan already covers this type, the result is AS_FAILURE, which returns
            // below without any fallback.
            if (!manager.canStartRescan(errorMessage)) {
                rescanError = ErrorCode.AS_FAILURE;
            } else {
                String infoMessage = "Sending Rescan on interface: ".concat(nic);
                CpDiscoveryManager.logger.logInfoVerbose("rescanInterface", infoMessage);
                // Packets still go to both multicast groups; only the reset below is limited to
                // the interface. A send failure skips both the reset and the new checker.
                rescanError = manager.sendRescanPackets(errorMessage);
                if (rescanError == ErrorCode.AS_SUCCESS) {
                    DeviceList deviceList = manager.deviceList;
                    deviceList.getClass();
                    ReentrantLock reentrantLock = deviceList.lock;
                    reentrantLock.lock();
                    try {
                        AcceptResultCodec acceptResultCodec = deviceList.discoveryManager;
                        List<String> sessionIds = null;
                        if (acceptResultCodec != null) {
                            try {
                                sessionIds = StreamingManager.getSessionIds();
                            } catch (ErrorException e) {
                            }
                        }
                        boolean querySearch = errorMessage.equals("ssdp:all") || errorMessage.equals("upnp:rootdevice");
                        Iterator nodeIterator = deviceList.nodesByUdn.values().iterator();
                        while (nodeIterator.hasNext()) {
                            Object nodeObj = nodeIterator.next();
                            Intrinsics.checkNotNullExpressionValue(nodeObj, "next(...)");
                            DeviceInfoNode node = (DeviceInfoNode) nodeObj;
                            DeviceDescriptor device = node.deviceInfo;
                            // Only devices whose interfaceName equals nic are touched. For
                            // ssdp:all or upnp:rootdevice any type qualifies; otherwise the type
                            // must match. Alive devices not in the session-id list, or every alive
                            // device when that list could not be read, have selected cleared.
                            if (Intrinsics.areEqual(device.interfaceName, nic)) {
                                if (querySearch || Intrinsics.areEqual(device.deviceType, errorMessage)) {
                                    if ((sessionIds == null || !sessionIds.contains(device.ip)) && device.alive) {
                                        device.selected = false;
                                    }
                                }
                            }
                        }
                    } finally {
                        reentrantLock.unlock();
                    }
                    String infoMessage2 = "exit";
                    DeviceList.LOGGER.logInfoVerbose("resetDeviceListValidity", infoMessage2);
                    // Unlike rescan, this path logs no count of reset devices, but a checker is
                    // still scheduled two seconds later.
                    manager.scheduleRescan(errorMessage);
                    rescanError = ErrorCode.AS_SUCCESS;
                }
            }
            // Any non-null result, success or failure, returns here. The full rescan below is the
            // path taken when interfaceName is null.
            if (rescanError != null) {
                return;
            }
        }
        cpDiscoveryManager.rescan(deviceType);
    }
}
