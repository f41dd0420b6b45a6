/*
 * Holds an OutboundTransfer through a WeakReference, so a holder of this wrapper does not keep the
 * transfer reachable.
 */
package app.transfer5;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class OutboundTransferRef {
    public final WeakReference outboundTransferRef;

    public OutboundTransferRef(OutboundTransfer outboundTransfer) {
        Intrinsics.checkNotNullParameter(outboundTransfer, "outboundTransfer");
        this.outboundTransferRef = new WeakReference(outboundTransfer);
    }
}
