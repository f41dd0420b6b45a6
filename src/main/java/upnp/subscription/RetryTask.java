/*
 * Runs a deferred one-shot action on a Timer that belongs to this task alone. The constructor used
 * fixes both the kind and the types that owner and target are cast back to in run. The resend path
 * hands the SubscribeInfo back to SubscriptionManager.sendSubscribePacket, and that request's
 * reply again reaches SubscribeResponseHandler. The preview path sends the URL through the
 * profile's FtcpManager while holding the actionHandlers monitor. Each path cancels its timer
 * afterwards so the timer's thread can end.
 */
package upnp.subscription;

import com.samsung.android.upnp.common.ErrorException;

import app.solsalix.FtcpManager;
import app.solsalix.FtcpProfile;
import app.solsalix.PreviewItemsRequest;
import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;
import java.util.TimerTask;

// One-shot timer task: kind 0 resends a subscription, kind 1 sends a preview URL.
public final class RetryTask extends TimerTask {
    /**
     * The timer that schedules this task, cancelled from run once the single execution is done.
     */
    public final Timer timer;
    public final Object owner;
    public final Object target;
    /**
     * Any value other than 0 takes the preview branch.
     */
    public final int kind;

    public RetryTask(SubscribeResponseHandler oOwner, SubscribeInfo oTarget, Timer timer) {
        kind = 0;
        owner = oOwner;
        target = oTarget;
        this.timer = timer;
    }

    public RetryTask(FtcpProfile oOwner, Timer timer, PreviewItemsRequest oTarget)
    {
        kind = 1;
        owner = oOwner;
        this.timer = timer;
        target = oTarget;
    }

    @Override
    public final void run() {
        switch (kind)
        {
            case 0:
            {
                SubscribeResponseHandler callback = (SubscribeResponseHandler)owner;
                SubscribeInfo subscribeInfo = (SubscribeInfo) target;

                SubscriptionManager subscriptionManager = callback.subscriptionManager;
                Intrinsics.checkNotNullParameter(subscribeInfo, "subscribeInfo");
                SubscriptionManager.logger.logInfoVerbose("resendSubscribeOnFailure", "Resending Subscription to " + "Device, udn : " +
                        subscribeInfo.udn);
                // The boolean result is ignored. A failed send produces no reply, so no further
                // retry follows from it.
                subscriptionManager.sendSubscribePacket(subscribeInfo);

                timer.cancel();
                return;
            }
            default:
            {
                FtcpProfile client = (FtcpProfile)owner;
                PreviewItemsRequest previewItem = (PreviewItemsRequest)target;
                // The actionId assignment and the removal on failure both happen under the
                // actionHandlers monitor.
                synchronized (client.actionHandlers)
                {
                    try
                    {
                        FtcpManager ftcpClient = client.ftcpClient;
                        // A null ftcpClient throws NullPointerException here. The ErrorException
                        // handler does not catch it, so it leaves run before timer.cancel().
                        Intrinsics.checkNotNull(ftcpClient);
                        previewItem.actionId = ftcpClient.sendPreviewUrl(previewItem.index, previewItem.udn, previewItem.url);
                    }
                    catch (ErrorException exception)
                    {
                        FtcpProfile.logger.logError("handleActionSendError", "sendPreviewUrl failed");
                        // The request is dropped from actionHandlers when sending fails, so no
                        // actionId is kept for it.
                        client.actionHandlers.remove(previewItem);
                    }
                }
                timer.cancel();
            }
        }

    }
}
