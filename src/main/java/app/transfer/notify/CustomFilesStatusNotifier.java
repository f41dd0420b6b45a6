/*
 * Consumer that reports the state of one file in a multi-file transfer to a pending request's
 * client. When the stored path names an existing file, it turns the path into a shareable URI. It
 * packs that URI with index, count, name and MIME type into a CustomFilesStatus, logs it, and
 * sends it as a Message with what 7 while the session is active.
 */
package app.transfer.notify;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.samsung.android.dalvovex.api.CustomFilesStatus;

import java.io.File;
import java.util.function.Consumer;

import app.fileshare.notify.PendingRequest;
import app.messaging.ClientMessenger;

import strings.StringFormat;

import app.util.AppLogger;

public final class CustomFilesStatusNotifier implements Consumer {

    public final InboundTransferManager manager;

    public final long requestId;

    public final String path;

    public final String mimeType;

    public final int count;

    public final int index;

    public final String fileName;

    public CustomFilesStatusNotifier(
            InboundTransferManager manager, long requestId, String path,
            String mimeType, int count, int index, String fileName) {
        this.manager = manager;
        this.requestId = requestId;
        this.path = path;
        this.mimeType = mimeType;
        this.count = count;
        this.index = index;
        this.fileName = fileName;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Uri uriForFile;
        PendingRequest it = (PendingRequest) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        ClientMessenger incomingSessionEvent = it.session;
        InboundTransferManager inboundTransferManager = this.manager;
        long j = this.requestId;
        String str = this.path;
        String str2 = this.mimeType;
        int i = this.index;
        String str3 = this.fileName;
        // A null or empty path skips the file check entirely and leaves the URI null.
        if (str == null || str.length() == 0) {
            uriForFile = null;
        } else {
            String str4 = StringFormat.appendLabeled(new StringBuilder("req id : ").append(j).append(", target url : ").append(str)
                    .append(", mime : ").append(str2).append(", index : ").append(i), ", name : ", str3);
            AppLogger appLogger = InboundTransferManager.LOG;
            appLogger.logDebug("getCustomFilesStatus", str4);
            // A missing file also yields a null URI. Only an existing file gets a URI, and
            // getUriForFile grants access to it.
            File file = new File(str);
            appLogger.logDebug("getCustomFilesStatus", "file exists " + file.exists());
            if (file.exists()) {
                uriForFile = InboundTransferManager.getUriForFile(inboundTransferManager.context, file);
            } else {
                uriForFile = null;
            }
        }
        // The status code follows the URI: 4 when one was made, 6 otherwise, so a path to a
        // deleted file reports 6. The argument order is request ID, index, name, URI, count, code,
        // MIME type.
        CustomFilesStatus build = new CustomFilesStatus(j, i, str3, uriForFile, this.count, uriForFile == null ? 6 : 4, str2);
        String obj2 = build.toString();
        Intrinsics.checkNotNullExpressionValue(obj2, "toString(...)");
        ClientMessenger.logger.log("tryNotifyUpdateCustomFilesStatus", obj2);
        // The status is logged even when the session is inactive and nothing is sent.
        if (incomingSessionEvent.isActive()) {
            Message obtain = Message.obtain(null, 7);
            Bundle bundle = new Bundle();
            bundle.putParcelable("customFilesStatus", build);
            obtain.setData(bundle);
            incomingSessionEvent.sendMessage(obtain);
        }
    }
}
