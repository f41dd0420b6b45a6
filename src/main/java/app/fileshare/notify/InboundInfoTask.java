/*
 * Runs one database job for an inbound transfer, on whatever thread executes it, chosen by the
 * type fixed at construction. Types 0 and 1 save the transfer through the service's
 * InboundDbAdapter. Type 2 writes a snapshot of the transfer to the transfer-state database, and
 * any other type deletes that snapshot by request id. The two-argument constructor always builds
 * type 2; the three-argument one takes the type from its caller.
 */
package app.fileshare.notify;

import androidx.room.RoomDatabase;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import app.fileshare.InboundDbAdapter;
import app.fileshare.InboundTransfer;
import app.session.BackgroundTintHelper;
import app.session.InboundInfoState;
import app.session.StateInsertionAdapter;
import app.text.StringFormat;
import app.collections.CollectionMapper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public final class InboundInfoTask implements Runnable {
    public final int type;
    public final ReceiverService service;
    public final InboundTransfer transfer;

    /**
     * The argument order tells the constructors apart: (transfer, service) fixes type 2, while
     * (service, transfer, type) uses the given type.
     */
    public InboundInfoTask(InboundTransfer inboundTransfer, ReceiverService receiverService) {
        this.type = 2;
        this.transfer = inboundTransfer;
        this.service = receiverService;
    }

    public InboundInfoTask(ReceiverService receiverService, InboundTransfer inboundTransfer, int i) {
        this.type = i;
        this.service = receiverService;
        this.transfer = inboundTransfer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        InboundTransfer transfer = this.transfer;
        ReceiverService receiverService = this.service;
        switch (this.type) {
            case 0:
                InboundDbAdapter inboundDbAdapter = receiverService.dbAdapter;
                inboundDbAdapter.saveItem(transfer);
                return;
            case 1:
                InboundDbAdapter inboundDbAdapter2 = receiverService.dbAdapter;
                inboundDbAdapter2.saveItem(transfer);
                return;
            case 2:
                // Start time for the debug log below, so the logged duration covers building the
                // path list and the snapshot as well as the insert.
                long currentTimeMillis = System.currentTimeMillis();
                ArrayList list = transfer.files;
                int size = CollectionMapper.sizeOrDefault(list);
                // The capacity from CollectionMapper.sizeOrDefault only sizes the initial
                // allocation; the ArrayList still grows past it if more paths are added.
                ArrayList arrayList = new ArrayList(size);
                for (Object obj : list) {
                    // Each entry becomes an absolute path string, in list order, so the JSON array
                    // matches the file list position for position.
                    arrayList.add(((File) obj).getAbsolutePath());
                }
                JSONArray jSONArray = new JSONArray(arrayList);
                // Arguments are positional and must follow the InboundInfoState constructor order.
                InboundInfoState inboundInfoState = new InboundInfoState(transfer.requestId, transfer.inboundId, transfer.sessionId, transfer.deviceId, transfer.serviceVersion, transfer.fileName, transfer.senderName, transfer.rcfSessionId, transfer.rcfPeerId, transfer.totalCount, transfer.successCount, transfer.failedCount, transfer.savedCount, transfer.totalSize, transfer.receivedBytes, transfer.transcodedSize, transfer.currentItemBytes, transfer.receivedCount, transfer.state, transfer.updateTime, transfer.folderPath, transfer.shareLive, transfer.fendaRex, transfer.hasCallback, transfer.appSessionId, transfer.extras, jSONArray);
                TransferStateDb transferStateDb = receiverService.transferStateDb;
                BackgroundTintHelper senderSessionDao = transferStateDb.getSenderSessionDao();
                RoomDatabase roomDatabase = (TransferStateDb_Impl) senderSessionDao.view;
                // Throws before any transaction is opened if this thread is already inside a
                // suspending Room transaction.
                roomDatabase.assertNotSuspendingTransaction();
                // The insert runs inside a transaction; if _insert throws,
                // setTransactionSuccessful is skipped and endTransaction in the finally block
                // rolls the insert back.
                roomDatabase.beginTransaction();
                try {
                    ((StateInsertionAdapter) senderSessionDao.drawableHelper)._insert(inboundInfoState);
                    roomDatabase.setTransactionSuccessful();
                } finally {
                    roomDatabase.endTransaction();
                }
                // Logs the milliseconds since the start time, for example 12 for a start at 1000
                // and an end at 1012.
                ReceiverService.LOG.logDebug("saveInboundState", StringFormat.concat(System.currentTimeMillis() - currentTimeMillis, "inbound info state saved in ", " ms"));
                return;
            default:
                TransferStateDb transferStateDb2 = receiverService.transferStateDb;
                // Deletes through the same sender-session DAO that the type-2 branch inserts
                // through, keyed by the transfer's request id.
                transferStateDb2.getSenderSessionDao().deleteByRequestId(transfer.requestId);
                ReceiverService.LOG.logDebug("deleteInboundState", StringFormat.concat(transfer.requestId, "inbound info state deleted for requestId = "));
                return;
        }
    }
}
