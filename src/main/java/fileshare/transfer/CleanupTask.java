/*
 * Runs one of three cleanup jobs for a saved transfer state id, chosen by taskType. Type 0 deletes
 * the cache folder that FileUtils returns for the id, and type 1 passes the id to
 * CacheFolderUtils.removeCacheFolder. Any other value removes the state's records from the
 * SenderService's TransferStateDb and logs how long that took. The two-argument constructor always
 * selects type 0, and ReceiverUtils.deleteSavedStateAsync pairs a type 0 task with a type 1 task.
 */
package fileshare.transfer;

import android.content.Context;

import app.util.AppLogger;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.sender.SenderService;

import app.fendarex.FendaRexManager;
import app.format.StringFormat;
import app.functional.ThrowingRunnable;
import app.transfer.FileUtils;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class CleanupTask implements ThrowingRunnable {
    public final int taskType;
    public final Context context;
    public final long stateId;

    public CleanupTask(long stateId, Context context) {
        this.taskType = 0;
        this.stateId = stateId;
        this.context = context;
    }

    public CleanupTask(Context context, long stateId, int taskType) {
        this.taskType = taskType;
        this.context = context;
        this.stateId = stateId;
    }

    @Override // app.functional.ThrowingRunnable
    public final void run() {
        long stateId = this.stateId;
        Context context = this.context;
        switch (this.taskType) {
            case 0:
                // An id of -1 skips the folder deletion.
                if (stateId != -1) {
                    String folderPath = FileUtils.getCacheFolder(stateId, context);
                    Intrinsics.checkNotNullParameter(folderPath, "folderPath");
                    FileUtils.deleteFolder(new File(folderPath));
                }
                return;
            case 1:
                CacheFolderUtils.removeCacheFolder(stateId, context);
                return;
            default:
                AppLogger appLogger = SenderService.log;
                long currentTimeMillis = System.currentTimeMillis();
                // This branch requires context to be a SenderService with transferStateDb set; any
                // other Context throws ClassCastException.
                SenderService senderService = (SenderService) context;
                TransferStateDb transferStateDb = senderService.transferStateDb;
                Intrinsics.checkNotNull(transferStateDb);
                // The inbound row is removed before FendaRexManager.deleteSavedState runs against
                // the same database.
                transferStateDb.getInboundInfoDao().deleteTransferState(stateId);
                FendaRexManager.deleteSavedState(senderService.getApplicationContext(), stateId, senderService.transferStateDb);
                // Elapsed time is the wall-clock difference in milliseconds from the timestamp
                // taken before both deletes.
                appLogger.logInfoVerbose("deleteSavedState", StringFormat.formatElapsed(System.currentTimeMillis() - currentTimeMillis, "it took ", " ms to delete state"));
                return;
        }
    }
}
