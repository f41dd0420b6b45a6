/*
 * One TimerTask class whose run branch is picked by the type code. Code 0 answers a timed-out
 * control action with a 401 fault, 1 drops an expired event subscription, 2 sends a SUBSCRIBE
 * renewal, and 3 or any other value watches a receiver or sender streaming session for stalled
 * progress. Each branch casts owner and payload back to the types it expects, so type, owner and
 * payload must match. Codes 0 to 2 come from their own constructors. The stream watchers use the
 * generic constructor with a caller-chosen code.
 */
package app.upnp.action;

import upnp.server.NetworkLayer;
import upnp.server.OutgoingTcpSession;
import uri.UriParts;
import uri.UriBuilder;

import app.transfer3.ReceiverStreamingSession;
import app.upnp3.EventService;
import app.util.AppLogger;

import transfer.progress.SenderStreamingSession;

import upnp.subscription.SubscribeInfo;
import upnp.subscription.SubscriptionManager;

import kotlin.jvm.internal.Ref;

import com.samsung.android.dalvovex.api.SuspendReason;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;
import com.samsung.android.upnp.common.ErrorException;

import java.util.TimerTask;

public final class SessionTimerTask extends TimerTask {

    /**
     * Any value other than 0 to 3 runs the sender keep-alive branch.
     */
    public final int type;
    public final Object owner;
    public final Object payload;

    /**
     * Constructor for the keep-alive branches. Type 3 needs a ReceiverStreamingSession owner, and
     * higher codes need a SenderStreamingSession. lastProgress holds the byte count seen at the
     * previous tick.
     */
    public SessionTimerTask(Object owner, Ref.LongRef lastProgress, int type) {
        this.type = type;
        this.owner = owner;
        this.payload = lastProgress;
    }

    public SessionTimerTask(ActionHandler actionHandlerObj, ActionInfo actionInfo) {
        type = 0;
        owner = actionHandlerObj;
        payload = actionInfo;
    }

    public SessionTimerTask(EventService eventService, String subscriptionId) {
        type = 1;
        owner = eventService;
        payload = subscriptionId;
    }

    public SessionTimerTask(SubscriptionManager subscriptionManager, SubscribeInfo subscribeInfo) {
        type = 2;
        owner = subscriptionManager;
        payload = subscribeInfo;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ActionHandler actionHandlerObj = (ActionHandler) this.owner;
                ActionInfo actionInfo = (ActionInfo) this.payload;
                // Removes the action under the same lock sendResponse uses, then sends a fixed
                // UPnP 401 fault on the session.
                synchronized (actionHandlerObj.pendingActions) {
                    actionHandlerObj.pendingActions.remove(actionInfo);
                }
                // CONTENT-LENGTH is a literal, so any edit to the envelope text must also update
                // it to the new byte count.
                actionInfo.session.sendString("HTTP/1.1 401 Unauthorized\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\nSERVER:UPnP/1.1 Samsung AllShare Server/1.0\r\nCONTENT-LENGTH: 417\r\n\r\n<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>401</errorCode><errorDescription>Unauthorized</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
                return;
            case 1:
                EventService eventService = (EventService) this.owner;
                String subscriptionId = (String) this.payload;
                // Only the local map entry goes. Nothing is sent to the subscriber.
                synchronized (eventService.subscriptions) {
                    eventService.subscriptions.remove(subscriptionId);
                }
                return;
            case 2:
                SubscriptionManager subscriptionManager = (SubscriptionManager) this.owner;
                SubscribeInfo subscribeInfo = (SubscribeInfo) this.payload;
                String serviceType = subscribeInfo.serviceType;
                // serviceType is parsed for the request-line path and the host and port to connect
                // to. If it is invalid, the error is only logged and no renewal goes out.
                UriParts uri = UriBuilder.parse(serviceType);
                AppLogger appLogger = SubscriptionManager.logger;
                if (!uri.valid) {
                    StringBuilder sb = new StringBuilder("URI parsing error ");
                    sb.append(serviceType);
                    sb.append("!!!");
                    appLogger.logError("sendResubscribePacket", sb.toString());
                } else {
                    String sid = subscribeInfo.sid;
                    StringBuilder sb2 = new StringBuilder("SUBSCRIBE ");
                    sb2.append(uri.path);
                    sb2.append(" HTTP/1.1\r\n");
                    sb2.append(subscribeInfo.host);
                    sb2.append("\r\nSID: ");
                    sb2.append(sid);
                    // Asks for an 1800-second renewal of the existing SID.
                    sb2.append("\r\nTIMEOUT: Second-1800\r\nUSER-AGENT: DLNADOC/1.51 SEC_HHP_Samsung Mobile/1.0 UPnP/1.0\r\n\r\n");
                    String packet = sb2.toString();
                    StringBuilder sb3 = new StringBuilder("resubscribe packet ");
                    sb3.append(packet);
                    appLogger.logDebug("sendResubscribePacket", sb3.toString());

                    try {
                        // The session is built with the packet and the manager's response handler,
                        // then connected. subscribeInfo.session is replaced only if neither call
                        // throws ErrorException.
                        OutgoingTcpSession tcpSession = NetworkLayer.sendTcpHttpPacket(packet, subscriptionManager.responseHandler);
                        NetworkLayer.connectTcp(tcpSession, uri.host, uri.port);
                        subscribeInfo.session = tcpSession;
                    } catch (ErrorException ignored) {
                    }
                }
                return;
            case 3:
                ReceiverStreamingSession receiverStreamingSession = (ReceiverStreamingSession) this.owner;
                long progress = receiverStreamingSession.bytesWritten;
                Ref.LongRef lastProgress = (Ref.LongRef) this.payload;
                // A stall means no growth since the last tick while the item is unfinished. Take
                // last 4096, now 4096 and size 10000: that is a stall. If now is 10000, equal to
                // the size, it counts as finished and is only recorded.
                if (progress <= lastProgress.element && progress != receiverStreamingSession.transferItem.size) {
                    receiverStreamingSession.logger.logError("streamingKeepAliveTimer", "closing inactive session after timeout");
                    // Sessions with streaming enabled are set to suspended with a network-error
                    // reason. Others get a transport error with no details.
                    if (receiverStreamingSession.streamingEnabled) {
                        receiverStreamingSession.setStatus(TransferStatusType.TRANSPORT_SUSPENDED, new SuspendStatusDetails(SuspendReason.NETWORK_ERROR, ""));
                    } else {
                        receiverStreamingSession.setStatus(TransferStatusType.TRANSPORT_ERROR, (SuspendStatusDetails) null);
                    }
                    // Stops further ticks, so the status is set only once.
                    cancel();
                } else {
                    // The current count becomes the baseline for the next tick.
                    lastProgress.element = progress;
                }
                return;
            default:
                // Same check as the receiver branch, using sentBytes and transferInfo.size.
                // getSender() chooses suspend over error.
                SenderStreamingSession senderStreamingSession = (SenderStreamingSession) this.owner;
                long sentProgress = senderStreamingSession.sentBytes;
                Ref.LongRef lastSentProgress = (Ref.LongRef) this.payload;
                if (sentProgress <= lastSentProgress.element && sentProgress != senderStreamingSession.transferInfo.size) {
                    senderStreamingSession.logger.logError("streamingKeepAliveTimer", "closing inactive session after timeout");
                    if (senderStreamingSession.getSender()) {
                        senderStreamingSession.setStatus(TransferStatusType.TRANSPORT_SUSPENDED, new SuspendStatusDetails(SuspendReason.NETWORK_ERROR, ""));
                    } else {
                        senderStreamingSession.setStatus(TransferStatusType.TRANSPORT_ERROR, (SuspendStatusDetails) null);
                    }
                    cancel();
                } else {
                    lastSentProgress.element = sentProgress;
                }
                return;
        }
    }
}
