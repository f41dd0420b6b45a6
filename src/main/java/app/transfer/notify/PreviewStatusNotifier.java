/*
 * Consumer that sends a preview status for one item of a pending request to its client. Both
 * branches build the same PreviewStatus through createPreviewStatus. isPrivate only picks the log
 * tag and the Message what, 6 for private and 3 otherwise, under the same previewStatus bundle
 * key.
 */
package app.transfer.notify;

import android.os.Bundle;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

import com.samsung.android.dalvovex.api.PreviewStatus;

import java.util.function.Consumer;

import app.fileshare.notify.PendingRequest;
import app.messaging.ClientMessenger;

public final class PreviewStatusNotifier implements Consumer {

    public final boolean isPrivate;

    public final InboundTransferManager manager;

    public final long requestId;

    public final String url;

    public final String mimeType;

    public final int index;

    /**
     * When true, url is taken as a URI as-is instead of a file path to check for existence.
     */
    public final boolean broken;

    public PreviewStatusNotifier(
            boolean isPrivate, InboundTransferManager manager,
            long requestId, String url, String mimeType, int index, boolean broken) {
        this.isPrivate = isPrivate;
        this.manager = manager;
        this.requestId = requestId;
        this.url = url;
        this.mimeType = mimeType;
        this.index = index;
        this.broken = broken;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        PendingRequest it = (PendingRequest) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        InboundTransferManager inboundTransferManager = manager;
        boolean z = isPrivate;
        long j = requestId;
        String str = url;
        String str2 = mimeType;
        int i = index;
        boolean z2 = broken;
        // The status is built and logged before the session check, so the file lookup and URI
        // grant happen even when nothing is sent.
        if (z) {
            ClientMessenger session = it.session;
            // Example: an empty url gives no URI and code 6, whatever broken is.
            PreviewStatus status = inboundTransferManager.createPreviewStatus(j, str, str2, i, z2);
            String s = status.toString();
            Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
            ClientMessenger.logger.log("tryNotifyUpdatePrivatePreviewStatus", s);
            // An inactive session drops the message after it has been logged.
            if (session.isActive()) {
                Message message = Message.obtain(null, 6);
                Bundle bundle = new Bundle();
                bundle.putParcelable("previewStatus", status);
                message.setData(bundle);
                session.sendMessage(message);
            }
        } else {
            ClientMessenger session = it.session;
            PreviewStatus status = inboundTransferManager.createPreviewStatus(j, str, str2, i, z2);
            String s = status.toString();
            Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
            ClientMessenger.logger.log("tryNotifyUpdatePreviewStatus", s);
            if (session.isActive()) {
                Message message = Message.obtain(null, 3);
                Bundle bundle = new Bundle();
                bundle.putParcelable("previewStatus", status);
                message.setData(bundle);
                session.sendMessage(message);
            }
        }
    }
}
