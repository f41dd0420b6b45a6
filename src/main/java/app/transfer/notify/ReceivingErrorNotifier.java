/*
 * Consumer that sends a minimal ReceivingStatus to a pending request's client through its
 * session's dispatchStatus. Only the request ID is set, along with an empty parent folder, and
 * kind chooses the status type.
 */
package app.transfer.notify;

import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.samsung.android.dalvovex.api.ReceivingStatus;

import java.util.function.Consumer;

import app.fileshare.notify.PendingRequest;

public final class ReceivingErrorNotifier implements Consumer {

    /**
     * 0 selects status type 18; any other value selects 6.
     */
    public final int kind;

    public final long requestId;

    /**
     * The arguments come in the order request ID, then kind, which is the reverse of the field
     * declarations.
     */
    public ReceivingErrorNotifier(
            long requestId, int kind) {
        this.kind = kind;
        this.requestId = requestId;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                PendingRequest it = (PendingRequest) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                Parcelable.Creator<ReceivingStatus> creator = ReceivingStatus.CREATOR;
                ReceivingStatus.ReceivingStatusBuilder receivingStatusBuilder = new ReceivingStatus.ReceivingStatusBuilder();
                receivingStatusBuilder.requestId = requestId;
                receivingStatusBuilder.parentFolder = "";
                receivingStatusBuilder.transferStatusType = 18;
                // The status goes through dispatchStatus; no Message is built here, unlike in most
                // notifiers in this package.
                it.session.dispatchStatus(receivingStatusBuilder.build());
                return;
            default:
                PendingRequest it2 = (PendingRequest) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                Parcelable.Creator<ReceivingStatus> creator2 = ReceivingStatus.CREATOR;
                ReceivingStatus.ReceivingStatusBuilder receivingStatusBuilder2 = new ReceivingStatus.ReceivingStatusBuilder();
                receivingStatusBuilder2.requestId = requestId;
                receivingStatusBuilder2.parentFolder = "";
                receivingStatusBuilder2.transferStatusType = 6;
                it2.session.dispatchStatus(receivingStatusBuilder2.build());
                return;
        }
    }
}
