/*
 * Adapts many unrelated callbacks to java.util.function.Consumer: accept casts the stored target
 * and the incoming value according to the kind fixed at construction. Most kinds forward straight
 * to a handler method. A few carry their own logic: recording the owning package of a received
 * Uri, reacting to a Wi-Fi P2P connection change, checking a Wi-Fi state broadcast, and cancelling
 * internet transfers. A kind and target that do not match throw a ClassCastException only when a
 * value arrives, not at construction.
 */
package upnp.server;

import app.util.NetworkSettings;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pGroup;

import app.dalvovex.receiver.PendingResumeRequest;
import app.dalvovex.receiver.P2pConnectionAction;
import app.callbacks.EventHandler;
import app.connection.ConnectionKey;
import app.connection.NetworkStateHandler;
import app.connection.UriFileGenerator;
import app.connection.KeepAliveTimer;
import fileshare.transfer.ReceiverUtils;
import app.filetransfer.ItemTransferHandler;
import kotlin.jvm.internal.Intrinsics;
import app.transfer5.OutboundTransfer;
import app.transfer4.CallbackDispatcher;
import app.ssdp.AliveNotifyTask;
import app.ssdp.ResultMapper;
import app.ssdp.SearchResponseTask;
import app.ssdp.SendStatusFunction;
import app.solsalix.StringHelpers;
import app.util.AppLogger;
import app.util.CommonUtils;
import app.util.SdkUtilsKt;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.FileShareBroadcastReceiver;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.ConnectionType;
import com.samsung.android.dalvovex.api.TransferStatus;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// Routes an accepted value to the target selected by kind.
public final class ConsumerDispatcher implements Consumer {
    /**
     * Selects the branch in accept; it must agree with the runtime type of target, because each
     * branch casts target.
     */
    public final int kind;
    public final Object target;

    public ConsumerDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                ((PacketHandlerFunction) target).g(obj);
                return;
            case 1:
                ((ChangeHandler) target).g(obj);
                return;
            case 2:
                ((ServerRemovalCallback) target).invoke(obj);
                return;
            case 3:
                // Kind 3: target is a Context and the value must be a non-null Uri, otherwise the
                // not-null check throws before ReceiverUtils is called.
                Uri it = (Uri) obj;
                Intrinsics.checkNotNullParameter(it, "uri");
                AppLogger receiverUtilsLog = ReceiverUtils.LOG;
                ReceiverUtils.setOwnerPackageName((Context) target, it);
                return;
            case 4:
                ((SendStatusFunction) target).invoke(obj);
                return;
            case 5:
                ((ResultMapper) target).invoke(obj);
                return;
            case 6:
                ((SearchResponseTask) target).invoke(obj);
                return;
            case 7:
                ((AliveNotifyTask) target).invoke(obj);
                return;
            // Kinds 1, 8, 10 and 11 all make the same ChangeHandler call, as kinds 0 and 9 share
            // the PacketHandlerFunction call, so they behave identically here.
            case 8:
                ((ChangeHandler) target).g(obj);
                return;
            case 9:
                ((PacketHandlerFunction) target).g(obj);
                return;
            case 10:
                ((ChangeHandler) target).g(obj);
                return;
            case 11:
                ((ChangeHandler) target).g(obj);
                return;
            case 12:
                ((ItemTransferHandler) target).invoke(obj);
                return;
            case 13:
                ((EventHandler) target).handle(obj);
                return;
            case 14:
                ((UriFileGenerator) target).invoke(obj);
                return;
            case 15:
                Intent intent = (Intent) obj;
                KeepAliveTimer keepAliveTimer = (KeepAliveTimer) target;
                // Kind 15: target is a KeepAliveTimer and the value an Intent carrying optional
                // p2pGroupInfo and networkInfo parcelables; either one may be missing.
                WifiP2pGroup wifiP2pGroup = (WifiP2pGroup) SdkUtilsKt.getParcelableExtraCompat(intent, "p2pGroupInfo", WifiP2pGroup.class);
                NetworkInfo networkInfo = (NetworkInfo) SdkUtilsKt.getParcelableExtraCompat(intent, "networkInfo", NetworkInfo.class);
                AppLogger timerLog = (AppLogger) keepAliveTimer.logger;
                String p2pInterface = wifiP2pGroup != null ? wifiP2pGroup.getInterface() : null;
                // Without a group or a group interface, the name falls back to
                // NetworkSettings.p2pInterface() and a warning is logged.
                if (p2pInterface == null) {
                    timerLog.logWarning("getInterfaceName", "Using default P2P interface! p2p-wlan0-0");
                    p2pInterface = NetworkSettings.p2pInterface();
                }
                // Counts as connected only when networkInfo is present and reports connected; a
                // missing extra counts as disconnected.
                boolean z = networkInfo != null && networkInfo.isConnected();
                StringBuilder sb = new StringBuilder("p2p [");
                sb.append(p2pInterface);
                sb.append("] connected : ");
                sb.append(z);
                sb.append(", detailed state : ");
                sb.append(networkInfo != null ? networkInfo.getDetailedState() : null);
                timerLog.logInfoBuffered("handleP2pConnectionChanged", sb.toString());
                // The receiver is started only on a connection while the timer is not stopped.
                // Callback kind 8 skips this step, and any other kind treats the callback target
                // as a ReceiverService.
                if (z && !keepAliveTimer.stopped) {
                    CallbackDispatcher callback = ((NetworkStateHandler) keepAliveTimer.stateHandler).state.connectivityListener;
                    int callbackKind = callback.kind;
                    Intrinsics.checkNotNullParameter(intent, "intent");
                    switch (callbackKind) {
                        case 8:
                            break;
                        default:
                            AppLogger transferLog = ReceiverService.log;
                            ReceiverService receiverService = (ReceiverService) callback.target;
                            PendingResumeRequest createAction = receiverService.actionFactory.createAction(intent);
                            // Only a P2pConnectionAction from the action factory leads to
                            // resetting the state, promoting the process to the foreground and
                            // starting the P2P receiver, in that order. Any other action is
                            // ignored.
                            if (createAction instanceof P2pConnectionAction) {
                                P2pConnectionAction p2pConnectionAction = (P2pConnectionAction) createAction;
                                Intrinsics.checkNotNullParameter(p2pConnectionAction, "startP2pReceiverAction");
                                ReceiverService.logger.logInfo("onP2pConnected", "[ASF_ACTION][P2P_CONNECTED]");
                                receiverService.resetState();
                                CommonUtils.manageProcessForeground(receiverService, receiverService.binder, true);
                                receiverService.startP2pReceiver(p2pConnectionAction);
                            }
                            break;
                    }
                }
                // Reached for both connected and disconnected intents, and after any receiver
                // start above, so the timer is told of every change.
                keepAliveTimer.onP2pConnectionChanged(p2pInterface, z);
                return;
            case 16:
                Intent it2 = (Intent) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                ConnectionKey hotspotConnectionHandler = (ConnectionKey) target;
                // A missing wifi_state extra yields 4, which is not 11, so such an intent is only
                // logged.
                int intExtra = it2.getIntExtra("wifi_state", 4);
                String message = StringHelpers.concatIntString(intExtra, "state : ");
                hotspotConnectionHandler.logger.logInfoBuffered("checkHotSpotConnection", message);
                // The disconnect with -1 happens only when the state is 11 and
                // ConnectionKey.isHotspotActive() also returns true.
                boolean z2 = intExtra == 11;
                if (z2 && ConnectionKey.isHotspotActive()) {
                    hotspotConnectionHandler.handleDisconnect(-1L);
                }
                return;
            case 17:
                Intent intent2 = (Intent) obj;
                SenderService senderService = (SenderService) target;
                // Kind 17: the intent's contents are not read. Each INTERNET transfer in the list
                // is looked up by sessionId in outboundByShareId. Iterating a CopyOnWriteArrayList
                // walks a snapshot, so cancelTransfer changing the list does not break the loop.
                for (OutboundTransfer outboundTransfer : (CopyOnWriteArrayList<OutboundTransfer>) senderService.internetTransfers) {
                    if (outboundTransfer.connectionType == ConnectionType.INTERNET) {
                        String str = outboundTransfer.sessionId;
                        HashMap outboundByShareId = senderService.outboundByShareId;
                        OutboundTransfer outboundTransfer2 = (OutboundTransfer) outboundByShareId.get(str);
                        if (outboundTransfer2 == null) {
                            SenderService.log.logError("cancelTransferWhenSamsungAccountSignout", "no outbound transfer");
                        } else {
                            // The mapped record is marked with status 19, written back, reported
                            // through the list entry's progress listener, and then the list entry
                            // is cancelled. A missing mapping only logs an error and cancels
                            // nothing.
                            outboundTransfer2.sendingStatus = 19;
                            Intrinsics.checkNotNull(str);
                            // replace only overwrites a key that is already present, and this key
                            // was just found, so the map does not grow.
                            outboundByShareId.replace(str, outboundTransfer2);
                            TransferStatus buildTransferStatus = SenderService.buildTransferStatus(outboundTransfer2, str, outboundTransfer2.fileNumber, null);
                            outboundTransfer.progressListener.notifyStatusChanged(buildTransferStatus);
                            senderService.cancelTransfer(outboundTransfer);
                        }
                    }
                }
                return;
            case 18:
                AppLogger receiverLog = FileShareBroadcastReceiver.log;
                ((ResultMapper) target).invoke(obj);
                return;
            default:
                // Every kind not listed above, including values past 18, ends here and needs an
                // EventHandler target.
                boolean serviceRunning = ReceiverService.serviceRunning;
                EventHandler eventHandler = (EventHandler) target;
                eventHandler.handle(obj);
                return;
        }
    }
}
