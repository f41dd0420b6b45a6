/*
 * Implements the ShareUtils callback hooks for one transfer on one SenderService, with `type`
 * picking what each hook does. When type is 1, onEnter prepares the transfer and copies the local
 * P2P MAC into extras. It then queues a StartTransferTask that holds the transfer only weakly and
 * removes the transfer from device discovery. When type is 0, onExit starts a transfer that uses
 * an INTERNET connection through an asynchronous token fetch on a scheduler. Any other connection
 * type resumes the state machine and queues a TransferTask. onRelease removes the transfer from
 * discovery for every type, and any type other than 0 first prepares it again.
 */
package app.transfer5;

import android.net.wifi.p2p.WifiP2pDevice;
import android.os.BaseBundle;

import app.ui.DispatchCallback;
import app.ui.ResultUtils;
import callbacks.TransferResultConsumer;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.dalvovex.api.ConnectionType;

import app.future.ShareUtils;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import sa.zalrefen.SaService;

import app.util.AppLogger;

public final class TransferCallback extends ShareUtils {
    /**
     * 1 acts in onEnter, 0 acts in onExit, and onRelease handles 0 and every other value
     * differently.
     */
    public final int type;
    public final OutboundTransfer outboundTransfer;
    public final SenderService senderService;

    public TransferCallback(SenderService senderService, OutboundTransfer outboundTransfer, int type) {
        this.type = type;
        this.senderService = senderService;
        this.outboundTransfer = outboundTransfer;
    }

    @Override
    public void onEnter() {
        int taskType = 0;
        // Every type other than 1 makes onEnter a no-op. The local taskType 0 is the kind passed
        // to StartTransferTask.
        if (this.type != 1) {
            return;
        }
        OutboundTransfer outboundTransfer = this.outboundTransfer;
        SenderService senderService = this.senderService;
        senderService.prepareTransfer(outboundTransfer);
        AppLogger appLogger = SenderService.log;
        appLogger.logDebug("FSA SenderService startTransferProcess", "getFileUriListContainer: " + outboundTransfer.fileUriList);
        WifiP2pDevice wifiP2pDevice = senderService.p2pDevice;
        // SenderP2PMac is added only when the service has saved a P2P device and the transfer has
        // extras; otherwise extras stay unchanged.
        if (wifiP2pDevice != null) {
            BaseBundle bundle = outboundTransfer.extras;
            if (bundle != null) {
                bundle.putString("SenderP2PMac", wifiP2pDevice.deviceAddress);
            }
        }
        // The queued task gets a weak reference, so a task still waiting in the queue does not
        // keep the transfer reachable.
        OutboundTransferRef outboundTransferRef = new OutboundTransferRef(outboundTransfer);
        TransferEventHandler transferEventHandler = senderService.transferExecutor;
        transferEventHandler.getClass();
        transferEventHandler.log.submit(new StartTransferTask(transferEventHandler, outboundTransferRef, taskType));
        DeviceDiscoveryController deviceDiscoveryController = senderService.outboundManager;
        Intrinsics.checkNotNull(deviceDiscoveryController);
        deviceDiscoveryController.removeDevice(outboundTransfer);
    }

    @Override
    public void onExit() {
        switch (this.type) {
            case 0:
                AppLogger appLogger = SenderService.log;
                SenderService senderService = this.senderService;
                senderService.getClass();
                OutboundTransfer outboundTransfer = this.outboundTransfer;
                // INTERNET transfers start through the token fetch below; every other connection
                // type resumes at once.
                if (outboundTransfer.connectionType == ConnectionType.INTERNET) {
                    SaService saService = new SaService();
                    y2.K_2 tokenSingle = saService.createTokenObservable(senderService);
                    o2.k_2 scheduler = I2.e_2.c_2;
                    Objects.requireNonNull(scheduler, "scheduler is null");
                    TransferResultConsumer transferResultConsumer = new TransferResultConsumer(outboundTransfer, senderService);
                    DispatchCallback dispatchCallback = new DispatchCallback(senderService, 6, outboundTransfer);
                    w2.b_2 resultObserver = new w2.b_2(transferResultConsumer, dispatchCallback);
                    // A NullPointerException from the wiring is rethrown unchanged. Any other
                    // Throwable is reported through ResultUtils and rethrown wrapped in a
                    // NullPointerException with the message "subscribeActual failed".
                    try {
                        A2.e_2 subscribeOnObserver = new A2.e_2(resultObserver, tokenSingle);
                        resultObserver.c(subscribeOnObserver);
                        p2.b_2 directDisposable = scheduler.b(subscribeOnObserver);
                        p2.c task = subscribeOnObserver.c;
                        task.getClass();
                        t2.a_2.c(task, directDisposable);
                    } catch (NullPointerException e) {
                        throw e;
                    } catch (Throwable th) {
                        ResultUtils.reportError(th);
                        NullPointerException nullPointerException = new NullPointerException("subscribeActual failed");
                        nullPointerException.initCause(th);
                        throw nullPointerException;
                    }
                    // The observer is added to the service's disposables only after scheduling
                    // returns without throwing.
                    senderService.disposables.add(resultObserver);
                } else {
                    // The state machine is resumed before the TransferTask is queued, so the task
                    // starts from the resumed state.
                    outboundTransfer.stateHolder.resume();
                    TransferEventHandler transferEventHandler = senderService.transferExecutor;
                    transferEventHandler.log.submit(new TransferTask(transferEventHandler, outboundTransfer, 0));
                }
                // Both branches end by removing the transfer from device discovery.
                DeviceDiscoveryController deviceDiscoveryController = senderService.outboundManager;
                Intrinsics.checkNotNull(deviceDiscoveryController);
                deviceDiscoveryController.removeDevice(outboundTransfer);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onRelease() {
        // Type 0 only removes the transfer from discovery. Every other type prepares the transfer
        // first, then removes it.
        int taskType = this.type;
        OutboundTransfer outboundTransfer = this.outboundTransfer;
        SenderService senderService = this.senderService;
        switch (taskType) {
            case 0:
                DeviceDiscoveryController deviceDiscoveryController = senderService.outboundManager;
                Intrinsics.checkNotNull(deviceDiscoveryController);
                deviceDiscoveryController.removeDevice(outboundTransfer);
                return;
            default:
                senderService.prepareTransfer(outboundTransfer);
                DeviceDiscoveryController deviceDiscoveryController2 = senderService.outboundManager;
                Intrinsics.checkNotNull(deviceDiscoveryController2);
                deviceDiscoveryController2.removeDevice(outboundTransfer);
                return;
        }
    }
}
