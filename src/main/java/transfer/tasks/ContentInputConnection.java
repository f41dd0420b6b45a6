/*
 * Wraps an InputConnection so that content committed by an input method becomes a content request.
 * The request is first offered to the host held by the TaskDispatcher. When the grant flag is set,
 * read permission is requested and the content info is added to a copy of the extras. The wrapped
 * connection gets the original call only when the host does not fully take the content or the
 * permission request fails.
 */
package transfer.tasks;

import app.fileshare.TransferPipe;

import content.ContentCommitter;
import content.ContentInfoBuilder;
import content.ContentRequest;
import content.LegacyContentInfoBuilder;

import widget.ContentHost;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final TaskDispatcher delegate;

    public ContentInputConnection(InputConnection inputConnection, TaskDispatcher contentCallback) {
        super(inputConnection, false);
        this.delegate = contentCallback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        TransferPipe transferPipe;
        if (inputContentInfo == null) {
            transferPipe = null;
        } else {
            // The content info sits two levels deep, as the target of the inner pipe, and is read
            // back through both targets below.
            transferPipe = new TransferPipe(7, new TransferPipe(6, inputContentInfo));
        }
        TransferPipe transferPipe2 = transferPipe;
        TaskDispatcher taskDispatcher = this.delegate;
        Bundle bundle2;
        // Bit 1 is InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION; permission is
        // requested before the URI is used.
        if ((i & 1) != 0) {
            try {
                ((InputContentInfo) ((TransferPipe) transferPipe2.target).target).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If the permission request fails, the content is not offered to the host; the
                // unchanged call goes to the wrapped connection.
                return super.commitContent(inputContentInfo, i, bundle);
            }
            // Copies the extras so the caller's Bundle is not changed; a null Bundle becomes an
            // empty one.
            bundle2 = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle2.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                (InputContentInfo) ((TransferPipe) transferPipe2.target).target);
        } else {
            bundle2 = bundle;
        }
        TransferPipe transferPipe3 = (TransferPipe) transferPipe2.target;
        // The clip holds the content's description and a single item carrying its content URI.
        ClipData clipData = new ClipData(
            ((InputContentInfo) transferPipe3.target).getDescription(),
            new ClipData.Item(((InputContentInfo) transferPipe3.target).getContentUri()));
        ContentInfoBuilder transferPipe4;
        // API 31 and newer use one builder and older versions the legacy one. Both get the same
        // clip and the value 2, then the same link URI and extras.
        if (Build.VERSION.SDK_INT >= 31) {
            ContentInfoBuilder contentInfoBuilder = new TransferPipe(2, clipData);
            transferPipe4 = contentInfoBuilder;

        } else {
            LegacyContentInfoBuilder legacyContentInfoBuilder = new LegacyContentInfoBuilder();
            legacyContentInfoBuilder.clip = clipData;
            legacyContentInfoBuilder.source = 2;
            transferPipe4 = legacyContentInfoBuilder;
        }
        Bundle bundle3 = bundle2;
        transferPipe4.setLinkUri(((InputContentInfo) transferPipe3.target).getLinkUri());
        transferPipe4.setExtras(bundle3);
        ContentRequest contentRequest = transferPipe4.build();
        // A null result from commit counts as fully handled and returns true. Otherwise the
        // original arguments go to the wrapped connection.
        return ContentCommitter.commit((ContentHost) taskDispatcher.captured, contentRequest) == null
            || super.commitContent(inputContentInfo, i, bundle);
    }
}
