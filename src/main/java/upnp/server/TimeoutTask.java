/*
 * Runs one of several timeout actions when its timer fires, selected by the kind set at
 * construction. These actions are: stopping a timed-out TCP session, passing work to the main
 * thread, failing a control action with a SOAP fault, repeating SSDP alive announcements, retrying
 * a description request once, or re-sending a streaming session's current status. The UpnpDevice
 * form schedules a new copy of itself on each run and stores it in the device's httpSession field.
 */
package upnp.server;

import app.common.IndexedRunnable;
import kotlin.jvm.internal.Intrinsics;
import scheduling.NotificationScheduler;
import app.ssdp.AliveSendTask;
import app.ssdp.SsdpAliveSender;
import app.threading.MainThreadDispatcher;
import app.transfer3.ReceiverStreamingSession;
import app.upnp.UpnpDevice;
import app.upnp.control.ControlResponseHandler;
import app.upnp2.ControlPointRequest;
import app.util.AppLogger;
import transfer.progress.SenderStreamingSession;

import com.samsung.android.upnp.common.ErrorException;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {
    /**
     * Kinds 0 and 4 are fixed by the typed constructors; the generic constructor accepts any
     * pairing, and a mismatch fails only at run time with a ClassCastException.
     */
    public final int kind;
    public final Object target;

    public TimeoutTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public TimeoutTask(OutgoingTcpSession outgoingTcpSession) {
        this.kind = 0;
        this.target = outgoingTcpSession;
    }

    public TimeoutTask(UpnpDevice upnpDevice) {
        this.kind = 4;
        Intrinsics.checkNotNullParameter(upnpDevice, "mCdDeviceDescriptionInfo");
        this.target = upnpDevice;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ClientManager.LOG.logError("onTimerCallback", "sync request timed out!");
                ((OutgoingTcpSession) target).stop();
                return;
            case 1:
                // Kind 1 does no work on the timer thread; target must be a Runnable and is handed
                // to the main thread as it is.
                MainThreadDispatcher.runOnMainThread((Runnable) target);
                return;
            case 2:
                MainThreadDispatcher.runOnMainThread(new IndexedRunnable(3, this));
                return;
            case 3:
                AppLogger appLogger = ControlResponseHandler.LOG;
                ControlResponseHandler controlResponseHandler = (ControlResponseHandler) target;
                appLogger.logInfoVerbose("onTimerCallback", "Action timeout for action id " + controlResponseHandler.mTransferIndex);
                // The handler receives status 500 and a SOAP fault carrying UPnP error 801, Action
                // Timeout, the same shape as a failure answered by the device.
                controlResponseHandler.handleResponse(500, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>801</errorCode><errorDescription>Action Timeout</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
                return;
            case 4:
                UpnpDevice upnpDevice = (UpnpDevice) target;
                AppLogger aliveLog = SsdpAliveSender.LOG;
                Intrinsics.checkNotNullParameter(upnpDevice, "deviceInfo");
                int i = upnpDevice.version;
                // Sends an alive message now, then schedules an AliveSendTask for the same device
                // and version, with 205 as the first schedule argument.
                SsdpAliveSender.sendAlive(upnpDevice, i);
                // Double-checked lazy creation of the shared NotificationScheduler; it is repeated
                // before the second scheduling call so that both calls find an instance.
                if (NotificationScheduler.instance == null) {
                    synchronized (NotificationScheduler.class) {
                        if (NotificationScheduler.instance == null) {
                            NotificationScheduler.instance = new NotificationScheduler();
                        }
                    }
                }
                NotificationScheduler notificationScheduler = NotificationScheduler.instance;
                Intrinsics.checkNotNull(notificationScheduler);
                notificationScheduler.schedule(205, new AliveSendTask(upnpDevice, i));
                if (NotificationScheduler.instance == null) {
                    synchronized (NotificationScheduler.class) {
                        if (NotificationScheduler.instance == null) {
                            NotificationScheduler.instance = new NotificationScheduler();
                        }
                    }
                }
                NotificationScheduler notificationScheduler2 = NotificationScheduler.instance;
                Intrinsics.checkNotNull(notificationScheduler2);
                UpnpDevice upnpDevice2 = (UpnpDevice) target;
                // The next run comes after 0.4 of version, truncated to int: a version of 1800
                // gives 720, and any version below 3 gives 0.
                int delay = (int) (upnpDevice2.version * 0.4d);
                TimeoutTask nextTask = new TimeoutTask(upnpDevice2);
                notificationScheduler2.schedule(delay, nextTask);
                ((UpnpDevice) target).httpSession = nextTask;
                return;
            case 5:
                ControlPointRequest controlPointRequest = (ControlPointRequest) target;
                int i2 = controlPointRequest.retryCount + 1;
                controlPointRequest.retryCount = i2;
                // Allows only one retry: the first timeout raises retryCount to 1 and retries, and
                // the second raises it to 2, removes the request from the discovery manager and
                // finishes it.
                if (i2 <= 1) {
                    try {
                        ControlPointRequest.logger.logDebug("start", "Request timed out, retry " + i2);
                        // An ErrorException from retry is swallowed, so this task starts no
                        // further attempt.
                        controlPointRequest.retry();
                    } catch (ErrorException e) {
                        // A failed retry is ignored.
                    }
                } else {
                    AppLogger appLogger2 = ControlPointRequest.logger;
                    OutgoingTcpSession session = controlPointRequest.getSession();
                    String str = controlPointRequest.udn;
                    appLogger2.logInfoVerbose("start", "Description request failed for device OutgoingSessionId = " + session.id + ", Udn : " + str);
                    controlPointRequest.cpDiscoveryManager.removeRequest(controlPointRequest);
                    controlPointRequest.finish();
                }
                return;
            case 6:
                ReceiverStreamingSession receiverStreamingSession = (ReceiverStreamingSession) target;
                receiverStreamingSession.logger.logInfoVerbose("delayedStatusNotifier", "notifying of previous " + receiverStreamingSession.status + " status as the new one is delayed");
                // Re-applies the current status with a null second argument, so listeners hear the
                // previous status again while the new one is delayed.
                receiverStreamingSession.setStatus(receiverStreamingSession.status, null);
                return;
            default:
                // The default branch serves every other kind with a SenderStreamingSession target,
                // doing the same as case 6.
                SenderStreamingSession senderStreamingSession = (SenderStreamingSession) target;
                senderStreamingSession.logger.logInfoVerbose("delayedStatusNotifier", "notifying of previous " + senderStreamingSession.status + " status as the new one is delayed");
                senderStreamingSession.setStatus(senderStreamingSession.status, null);
                return;
        }
    }
}
