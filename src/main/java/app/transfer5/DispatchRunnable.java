/*
 * Runs one of two jobs, chosen by kind, and reads its three objects and its flag by position. Kind
 * 0 initializes the network layer for an interface and configures streaming servers when the
 * interface manager knows that interface. It then checks the UPnP servers and refreshes the file
 * share device list when discovery is allowed and the check succeeded. Last, it posts a
 * CoreInitTask to the service handler. Every other kind walks an item list under the callbacks
 * lock and hands each item to the inbound transfer manager, together with a status notifier and an
 * insert task.
 */
package app.transfer5;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import discovery.DiscoveryRegistry;
import app.fileshare.notify.TransferCallbacks;
import app.streaming.StreamingManager;
import app.streaming.StreamingManager2;
import app.transfer.notify.InboundTransferManager;
import app.transfer.notify.PreviewInsertTask;
import app.transfer.notify.PreviewStatusNotifier;
import app.util.AppLogger;
import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.ItemDescriptor;
import upnp.UpnpManager;
import errors.ErrorCode;
import upnp.server.InterfaceAddress;
import upnp.server.NetworkInterfaceManager;
import upnp.server.NetworkLayer;

import java.util.ArrayList;
import java.util.List;

/*
 * kind 0: checks the server status for an interface (TransferEventHandler, local ip, interface name).
 * any other kind: finishes a transfer preview (item list, TransferCallbacks, session info).
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;

    /**
     * The caller must pass objects of the types that the chosen kind casts to. A mismatch fails
     * with ClassCastException only when run executes, not here. For kind 0, flag is
     * allowsUPnPDiscovery; for other kinds it is the preview flag.
     */
    public DispatchRunnable(Object first, Object second, Object third, boolean flag, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                TransferEventHandler handler = (TransferEventHandler) first;
                String localIp = (String) second;
                // Both strings are checked after the cast, so a null fails here with the Kotlin
                // parameter exception before any network call is made.
                Intrinsics.checkNotNullParameter(localIp, "localIp");
                String ifaceName = (String) third;
                Intrinsics.checkNotNullParameter(ifaceName, "interfaceName");

                boolean allowsUPnPDiscovery = flag;
                TransferEventHandler.LOG.info("handleCheckingServerStatus", "[interfaceName] " + ifaceName + " [type] 1, [allowsUPnPDiscovery] " + allowsUPnPDiscovery + ", [localIp] " + localIp);

                // This runs first, before the streaming and UPnP checks that use the same
                // interface name.
                UpnpManager.initializeNetworkLayer(ifaceName, localIp);

                StreamingManager2 streamingManager =
                        StreamingManager.streamingManager;
                if (streamingManager == null) {
                    // The Kotlin helper throws when the streaming manager was never set; the throw
                    // null after it is never reached and only ends the branch.
                    Intrinsics.throwUninitializedPropertyAccessException("sStreamingManager");
                    throw null;
                }

                NetworkInterfaceManager interfaceManager =
                        NetworkLayer.networkInterfaceManager;
                // A missing interface manager fails here with NullPointerException. An unknown
                // interface name only logs an error below and skips the streaming configuration.
                Intrinsics.checkNotNull(interfaceManager);
                InterfaceAddress networkInfo =
                        interfaceManager.getNetworkInformationByName(ifaceName);

                AppLogger streamingLog = StreamingManager2.LOG;
                if (networkInfo == null) {
                    streamingLog.error("checkStreamingServers",
                            "Network Info Not found for interface " + ifaceName);
                } else {
                    streamingLog.debug("checkStreamingServers",
                            "check streaming servers for interface " + ifaceName);
                    streamingManager.configureStreamingServers(networkInfo);
                }

                // One result drives both later steps, and AS_SUCCESS or AS_NL_ALREADY_STARTED
                // counts as running. For example, ALREADY_STARTED with discovery disallowed skips
                // the refresh but still posts CoreInitTask with 0. Any other code posts it with 1.
                ErrorCode result =
                        UpnpManager.checkUpnpServers(1, ifaceName, 8287, 4942, allowsUPnPDiscovery);

                // Refresh the device list once discovery is running
                if (allowsUPnPDiscovery && (result == ErrorCode.AS_SUCCESS ||
                        result == ErrorCode.AS_NL_ALREADY_STARTED)) {
                    // A failing refresh is logged and swallowed, so the CoreInitTask is still
                    // posted.
                    try {
                        DiscoveryRegistry.refreshFileShareDevList();
                    } catch (Exception exception) {
                        TransferEventHandler.LOG.logException("handleCheckingServerStatus ",
                                "Exception in refreshFileShareDevList", exception);
                    }
                }

                ServiceDependencies service = handler.service;
                CoreInitTask acceptListener =
                        new CoreInitTask(service, ifaceName, result == ErrorCode.AS_SUCCESS || result == ErrorCode.AS_NL_ALREADY_STARTED ? 0 : 1);
                // Posted rather than run directly, so the listener runs on the service handler
                // thread after this check: kind 0 when the servers run, kind 1 when they failed.
                service.handler.post(acceptListener);
                return;
            }
            default: {
                List items = (ArrayList) first;
                TransferCallbacks callbacks = (TransferCallbacks) second;
                FileShareDeviceSessionInfo sessionInfo = (FileShareDeviceSessionInfo) third;
                boolean previewFlag = flag;
                // An empty list only logs: the lock is not taken and the manager gets no call.
                if (items.isEmpty()) {
                    TransferCallbacks.LOG.error("onTransferPreviewFinish", "ItemDescriptor is null!");
                } else {
                    // The callbacks lock is held for the whole loop, so all items of one preview
                    // are handed over while no other holder of that lock runs.
                    synchronized (callbacks.lock) {
                        for (ItemDescriptor item : (List<ItemDescriptor>) items) {
                            InboundTransferManager manager = callbacks.service.getTransferManager();
                            Context applicationContext = callbacks.service.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                            // sessionId and size are the same for every item: the request id of
                            // the session and the total item count, for example 3 for a three-item
                            // list.
                            long sessionId = sessionInfo.requestId;
                            String itemId = item.targetUrl;
                            String itemPath = item.type;
                            int size = items.size();
                            boolean selected = item.isPreProcessed;
                            // Both the status notifier and the insert task get the same preview
                            // flag, request id and item path. The status goes to the client of the
                            // pending request; without one the preview is inserted instead.
                            manager.handleInboundTransfer(sessionId,
                                    new PreviewStatusNotifier(previewFlag, manager, sessionId, itemId, itemPath, size, selected),
                                    new PreviewInsertTask(previewFlag, itemId, manager, applicationContext, sessionId, itemPath, size));
                        }
                    }
                }
                return;
            }
        }
    }
}
