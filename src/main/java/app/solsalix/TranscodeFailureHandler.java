/*
 * Handles an error raised while transcoding one item. It logs the error, adds the held resumable
 * results to the session with the flag false, and records a FAILED transcoding result under the
 * session hash. It then sends the same failure, with -1 sizes and the request timestamp, to
 * notifyTranscoding, and deletes the per-id working folder under the external "transcoding"
 * directory.
 */
package app.solsalix;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import app.fileshare2.TranscodingResult;
import app.functional.JsonConsumer;
import app.transfer.FileUtils;
import com.samsung.android.dalvovex.api.TranscodingStatus;

import java.nio.file.Paths;
import java.util.ArrayList;

public final class TranscodeFailureHandler implements JsonConsumer {
    public final FtcpProfile manager;
    public final SessionInfo request;
    public final ArrayList resumableResults;
    public final String hashStr;
    public final String filePath;
    public final long id;

    public TranscodeFailureHandler(FtcpProfile networkInfo2, SessionInfo sessionInfo, ArrayList arrayList, String str, String str2, long j) {
        this.manager = networkInfo2;
        this.request = sessionInfo;
        this.resumableResults = arrayList;
        this.hashStr = str;
        this.filePath = str2;
        this.id = j;
    }

    @Override
    public final void accept(Object obj) {
        // The argument must be a non-null Throwable: anything else fails the cast, and null fails
        // this check, before any cleanup runs.
        Intrinsics.checkNotNullParameter((Throwable) obj, "error");
        FtcpProfile.logger.e("executeTranscoding", "Transcoding Failed!! : " + ((Throwable) obj));
        // The resumable results still reach the session even though transcoding failed; false goes
        // in the slot where the item consumer passes its persist flag.
        this.manager.addItemsToSession(this.request, this.resumableResults, false);
        TranscodingStatus.TranscodingStatusType type = TranscodingStatus.TranscodingStatusType.FAILED;
        TranscodingResult transcodingResult = new TranscodingResult(type, -1, -1, this.request.timestamp, 0);
        // The session id is set after construction, so the status update below carries the hash.
        transcodingResult.sessionId = this.hashStr;
        this.manager.updateTranscodingStatus(transcodingResult);
        // The type and the -1 placeholders match the result just recorded, so both paths report
        // the same failure.
        this.manager.notifyTranscoding(this.filePath, this.hashStr, this.id, type, -1, -1, this.request.timestamp);

        Context context = (Context) this.manager.contextRef.get();
        // If the context reference has been cleared, this throws and the working folder below is
        // left in place.
        Intrinsics.checkNotNull(context);
        String transcodingDir = FileUtils.getExternalFolder(context, "transcoding");
        // The folder is named by the numeric id, e.g. id 42 gives "<transcoding dir>/42".
        FileUtils.deleteFolder(Paths.get(transcodingDir, String.valueOf(this.id)).toFile());
    }
}
