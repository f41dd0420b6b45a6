/*
 * Two per-device steps that destroyDiscoveryManager chains over its device list, sharing one
 * AtomicReference holding an ErrorCode. Kind 0 is the filter and kind 1 tears the device down and
 * records the result of its bye-bye.
 */
package app.ssdp;

import upnp.server.NetworkLayer;
import kotlin.jvm.functions.Function1;
import errors.ErrorCode;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.upnp.UpnpDevice;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

public final class SendStatusFunction implements Function1 {
    public final int kind;
    public final AtomicReference reference;

    public SendStatusFunction(AtomicReference atomicReference, int kind) {
        this.kind = kind;
        this.reference = atomicReference;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // The argument is cast before the switch even though kind 0 never uses the device.
        UpnpDevice upnpDevice = (UpnpDevice) obj;
        switch (kind) {
            case 0:
                // Only AS_CDD_SEND_PACKET_ERROR stops later devices, and that value is stored only
                // by the mapping below.
                return Boolean.valueOf(this.reference.get() != ErrorCode.AS_CDD_SEND_PACKET_ERROR);
            default:
                Intrinsics.checkNotNullParameter(upnpDevice, "cdDeviceDescriptionInfo");
                NetworkLayer.unregisterTcpRequestListener(upnpDevice.descriptionHandler);
                TimerTask timerTask = upnpDevice.httpSession;
                if (timerTask != null) {
                    timerTask.cancel();
                    upnpDevice.httpSession = null;
                }
                ErrorCode sendByeBye = SsdpByeByeSender.sendByeBye(upnpDevice);
                AtomicReference atomicReference = this.reference;
                atomicReference.set(sendByeBye);
                // AS_FAILURE is rewritten to AS_CDD_SEND_PACKET_ERROR, the value kind 0 tests, so
                // a failed send halts the devices after it. Any other result is stored as
                // returned.
                if (atomicReference.get() == ErrorCode.AS_FAILURE) {
                    CdDiscoveryManager.log.logError("destroyDiscoveryManager", "SendByeBye error! " + atomicReference);
                    atomicReference.set(ErrorCode.AS_CDD_SEND_PACKET_ERROR);
                }
                return Unit.INSTANCE;
        }
    }
}
