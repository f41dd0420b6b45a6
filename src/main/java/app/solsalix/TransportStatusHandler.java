/*
 * Serves FtcpProfile as FtcpManager's status listener and handles transfer-status updates for it.
 * onTransportStatusChanged cleans up session and subscription state on transport errors, stamps
 * the item with its session's current index and queues it for ProgressHandlerThread.
 * removeAllSubscriptions clears every session and device subscription.
 */
package app.solsalix;

import app.edit.ConnectionMode;
import app.fileshare2.TransferItem;
import app.util.AppLogger;
import kotlin.jvm.internal.Intrinsics;
import preview.PreviewTask;
import share.description.FileSharePreviewDescription;

import com.samsung.android.dalvovex.api.TransferStatusType;
import com.samsung.android.upnp.common.ErrorException;

import java.util.ArrayList;

/**
 * Handles device transport status for FtcpProfile and also serves as an ObjectFunction that maps a preview
 * description to a preview task.
 */
public final class TransportStatusHandler implements app.functional.ObjectFunction {
    public final FtcpProfile manager;

    public TransportStatusHandler(FtcpProfile manager) {
        this.manager = manager;
    }

    /**
     * Device subscriptions are cleared only when isProfileStarted agrees, and then ftcpClient must
     * be non-null or checkNotNull throws.
     */
    public void removeAllSubscriptions() {
        FtcpProfile ftcpProfile = this.manager;
        synchronized (ftcpProfile.streamingSessions) {
            ftcpProfile.streamingSessions.clear();
        }
        ftcpProfile.workerHandler.clearSessions();
        if (ftcpProfile.isProfileStarted("removeAllSubscribeInfo")) {
            FtcpManager ftcpManager = ftcpProfile.ftcpClient;
            Intrinsics.checkNotNull(ftcpManager);
            FtcpManager.LOG.logInfoVerbose("removeAllSubscribeInfo", "");
            // Takes the same lock FtcpManager uses for its device list, so the loop cannot
            // interleave with additions or removals there.
            synchronized (ftcpManager.devices) {
                for (DeviceBase device : (ArrayList<DeviceBase>) ftcpManager.devices) {
                    ((FtcpTransportDevice) device).clearSubscriptions();
                }
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        FileSharePreviewDescription previewDescription = (FileSharePreviewDescription) obj;
        Intrinsics.checkNotNullParameter(previewDescription, "previewDescription");
        FtcpManager ftcpManager = this.manager.ftcpClient;
        Intrinsics.checkNotNull(ftcpManager);
        PreviewTask previewTask = new PreviewTask(ftcpManager, 2, previewDescription);
        return new A2.b_2(1, previewTask);
    }

    public void onTransportStatusChanged(TransferItem transferItem) {
        FtcpProfile ftcpProfile = this.manager;
        ftcpProfile.getClass();
        String title = transferItem.title;
        Intrinsics.checkNotNull(title);
        // The title doubles as the session id; an empty one is only logged, and a null one fails
        // checkNotNull first.
        int length = title.length();
        AppLogger appLogger = FtcpProfile.logger;
        if (length == 0) {
            appLogger.logWarning("onTransportStatusChanged", "Invalid parameters, sessionId is " + transferItem.title + " and itemsStatus is " + transferItem);
            return;
        }
        appLogger.logDebug("onTransportStatusChanged", "[" + transferItem.title + "] # [" + transferItem.errorCode + "] at [" + transferItem.progress + "]% status = " + transferItem.status);
        if (transferItem.direction == ConnectionMode.ORIGINAL) {
            appLogger.logInfoVerbose("onTransportStatusChanged", "Do not update Non-Destructive Edit File : " + transferItem);
            return;
        }
        String sessionTitle = transferItem.title;
        Intrinsics.checkNotNull(sessionTitle);
        FtcpEventHandler workerHandler = ftcpProfile.workerHandler;
        // Looked up before any deletion below, so its currentIndex is still available after a
        // transport error removes the session.
        SessionInfo sessionInfoFindSession = workerHandler.findSession(sessionTitle);
        if (transferItem.status == TransferStatusType.TRANSPORT_ERROR) {
            // On a transport error the item's path serves as the device UDN: both sessions are
            // dropped and the device's subscriptions cleared; a failing getDevice, which may first
            // build the device from discovery data, is only logged.
            ftcpProfile.eraseStreamingSession(transferItem.path, transferItem.title);
            String removedTitle = transferItem.title;
            Intrinsics.checkNotNull(removedTitle);
            workerHandler.deleteSession(removedTitle);
            try {
                FtcpManager ftcpManager = ftcpProfile.ftcpClient;
                Intrinsics.checkNotNull(ftcpManager);
                String deviceUdn = transferItem.path;
                Intrinsics.checkNotNull(deviceUdn);
                FtcpManager.LOG.logInfoVerbose("removeSubscribeInfo", "enter deviceUdn = ".concat(deviceUdn));
                FtcpTransportDevice fileTransportDevice = (FtcpTransportDevice) ftcpManager.getDevice(deviceUdn);
                fileTransportDevice.clearSubscriptions();
            } catch (ErrorException e) {
                appLogger.logErrorWithThrowable("onTransportStatusChanged", "error during removing subscribe info", e);
            }
        }
        // errorCode is overwritten with the session's current index, or -1 when no session was
        // found.
        if (sessionInfoFindSession == null) {
            transferItem.errorCode = -1;
        } else {
            transferItem.errorCode = sessionInfoFindSession.currentIndex;
        }
        // Items are queued only while the profile's watcher thread exists.
        if (ftcpProfile.watcherThread != null) {
            ProgressHandlerThread.statusQueue.offer(transferItem);
        }
    }
}
