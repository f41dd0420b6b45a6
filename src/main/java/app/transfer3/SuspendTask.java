/*
 * Suspends a receiving transfer in two stages on executor threads. Type 0 suspends every active
 * streaming session while holding the receiver's lock, then submits a type 1 task with the same
 * details. Any other type does the rest. It reports TRANSPORT_SUSPENDED to the session manager,
 * then saves the receiver state and each ready streaming session's state in the database. It adds
 * the request id to the set of suspended folders, and tells the peer unless the reason is a
 * network error. Checked exceptions from either stage leave run unchanged through sneakyThrow.
 */
package app.transfer3;

import android.content.Context;
import android.util.Base64;

import fileshare.transfer.CacheFolderUtils;
import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.ItemDescriptor;
import app.session.ReceiverSessionState;
import app.session.ReceiverStreamingSessionState;
import app.session.StateInsertionAdapter;
import app.session.StreamingSessionDao;
import app.session.TransferStateRepository;
import app.util.AppLogger;
import androidx.room.RoomDatabase;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;
import com.samsung.android.dalvovex.api.SuspendReason;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import java.security.Key;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SuspendTask implements Runnable {
    /**
     * 0 selects the first stage; any other value selects the saving stage.
     */
    public final int taskType;
    public final ReceiverTransferSession transferSession;
    public final SuspendStatusDetails suspendDetails;

    public SuspendTask(ReceiverTransferSession fileReceiver, SuspendStatusDetails suspendDetails, int taskType) {
        this.taskType = taskType;
        this.transferSession = fileReceiver;
        this.suspendDetails = suspendDetails;
    }

    @Override
    public final void run() {
        try {
            switch (this.taskType) {
                case 0:
                    ReceiverTransferSession fileReceiver = this.transferSession;
                    SuspendStatusDetails suspendDetails = this.suspendDetails;

                    AppLogger appLogger = fileReceiver.logger2;
                    appLogger.logInfoVerbose("suspendTransfer", "[" + this.transferSession.requestId + "] start, reason = " + suspendDetails.reason);
                    synchronized (fileReceiver.lock) {
                        // Each session parks its partial file through setStatus. The saving stage
                        // is submitted only after this loop ends, so the cachedPath values it
                        // stores are already set.
                        for (ReceiverStreamingSession session : (ArrayBlockingQueue<ReceiverStreamingSession>) fileReceiver.activeItems) {
                            session.suspend(suspendDetails);
                        }
                    }
                    fileReceiver.workingExecutor.submit(new SuspendTask(fileReceiver, suspendDetails, 1));

                    break;
                default:
                    ReceiverTransferSession fileReceiver2 = this.transferSession;
                    ((ReceiverSessionManager) fileReceiver2.statusListener).onStatusChanged(fileReceiver2, TransferStatusType.TRANSPORT_SUSPENDED, this.suspendDetails, new ItemDescriptor());
                    long currentTimeMillis = System.currentTimeMillis();
                    JSONObject jSONObject2 = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) fileReceiver2.folderNameMap.entrySet()) {
                        jSONObject2.put((String) entry.getKey(), (String) entry.getValue());
                    }
                    Key key = fileReceiver2.aesKey;
                    JSONObject jSONObject3 = null;
                    // Without an AES key the saved state gets a null key object. Otherwise it
                    // stores the algorithm name and the key bytes in Base64 with flags 0, the
                    // default encoding.
                    if (key != null) {
                        String encodeToString = Base64.encodeToString(key.getEncoded(), 0);
                        jSONObject3 = new JSONObject();
                        jSONObject3.put("algorithm", key.getAlgorithm());
                        jSONObject3.put("key", encodeToString);
                    }
                    JSONObject jSONObject4 = jSONObject3;
                    JSONArray json$fileshare_productionRelease;
                    // completedItems is converted while holding its own monitor, whereas allItems
                    // and editWaitingItems are converted without a lock.
                    synchronized (fileReceiver2.completedItems) {
                        json$fileshare_productionRelease = ReceiverTransferSession.toJsonArray(fileReceiver2.completedItems);
                    }
                    ArrayList arrayList = fileReceiver2.allItems;
                    JSONArray json$fileshare_productionRelease2 = ReceiverTransferSession.toJsonArray(arrayList);
                    JSONArray json$fileshare_productionRelease3 = ReceiverTransferSession.toJsonArray(fileReceiver2.editWaitingItems);
                    TransferStateDb transferStateDb = fileReceiver2.transferStateDb;
                    TransferStateRepository receiverSessionDao = transferStateDb.getReceiverSessionDao();
                    String key2 = fileReceiver2.currentDownloadFolder;
                    String str = fileReceiver2.downloadFolder;
                    String name = fileReceiver2.storageType.name();
                    int i4 = fileReceiver2.fileIndexCounter;
                    FileShareDeviceSessionInfo fileShareDeviceSessionInfo = fileReceiver2.sessionInfo;
                    // A null deviceName is stored as an empty string. extras goes through
                    // String.valueOf, so a null extras is stored as the text null.
                    ReceiverSessionState receiverSessionState = new ReceiverSessionState(this.transferSession.requestId, fileReceiver2.sessionId, key2, str, name, i4, fileShareDeviceSessionInfo.appSessionId, (int) fileShareDeviceSessionInfo.totalCount, fileShareDeviceSessionInfo.totalSize, fileShareDeviceSessionInfo.processingSuccessfulFileCount, fileShareDeviceSessionInfo.processingFailedFileCount, arrayList.size(), fileShareDeviceSessionInfo.isAccepted, fileShareDeviceSessionInfo.isPrivateShare, String.valueOf(fileShareDeviceSessionInfo.extras), fileShareDeviceSessionInfo.deviceName == null ? "" : fileShareDeviceSessionInfo.deviceName, fileShareDeviceSessionInfo.requestCustomControl, fileShareDeviceSessionInfo.serviceVersion, jSONObject4, jSONObject2, json$fileshare_productionRelease, json$fileshare_productionRelease2, json$fileshare_productionRelease3);
                    TransferStateDb_Impl transferStateDb_Impl = (TransferStateDb_Impl) receiverSessionDao.state;
                    // The insert runs in one transaction. When the insert throws,
                    // setTransactionSuccessful is skipped, and endTransaction in finally rolls the
                    // insert back.
                    transferStateDb_Impl.assertNotSuspendingTransaction();
                    transferStateDb_Impl.beginTransaction();
                    try {
                        ((StateInsertionAdapter) receiverSessionDao.stateInsertAdapter).insert(receiverSessionState);
                        transferStateDb_Impl.setTransactionSuccessful();
                    } finally {
                        transferStateDb_Impl.endTransaction();
                    }

                    this.transferSession.logger2.logInfoVerbose("saveSessionState", "requestId = " + this.transferSession.requestId + ", fileIndex = " + fileReceiver2.fileIndexCounter);
                    CacheHelper cacheHelper = fileReceiver2.cacheFolderManager;
                    // The cache helper's own state goes into the same database when a helper is
                    // present.
                    if (cacheHelper != null) {
                        cacheHelper.saveState(transferStateDb);
                    }
                    // Each ready streaming session is written in its own transaction, so a failure
                    // partway keeps the rows already committed.
                    for (ReceiverStreamingSession receiverStreamingSession : (ArrayList<ReceiverStreamingSession>) fileReceiver2.getReadyItems()) {
                        AppLogger appLogger2 = receiverStreamingSession.logger;
                        appLogger2.logInfoVerbose("saveState", "saving state, written = " + receiverStreamingSession.bytesWritten);
                        ReceiverStreamingSessionState receiverStreamingSessionState = new ReceiverStreamingSessionState(receiverStreamingSession.requestId, receiverStreamingSession.sessionId, receiverStreamingSession.transferItem.toJson(), receiverStreamingSession.bytesWritten, receiverStreamingSession.lastPercentage, receiverStreamingSession.status.name(), receiverStreamingSession.cachedPath);
                        StreamingSessionDao senderStreamingSessionDao = transferStateDb.getSenderStreamingSessionDao();
                        RoomDatabase roomDatabase = (TransferStateDb_Impl) senderStreamingSessionDao.database;
                        roomDatabase.assertNotSuspendingTransaction();
                        roomDatabase.beginTransaction();
                        try {
                            ((StateInsertionAdapter) senderStreamingSessionDao.insertionAdapter).insert(receiverStreamingSessionState);
                            roomDatabase.setTransactionSuccessful();
                        } finally {
                            roomDatabase.endTransaction();
                        }
                    }
                    Context context = (Context) fileReceiver2.contextRef.get();
                    // If the context reference returns null, the suspended-folder set is left
                    // untouched.
                    if (context != null) {
                        String key3 = String.valueOf(this.transferSession.requestId);
                        HashSet b3 = CacheFolderUtils.getSuspendedFolders(context);
                        // The request id joins the set stored under key_suspended_folders; adding
                        // an id already present leaves the HashSet unchanged.
                        b3.add(key3);
                        CacheFolderUtils.saveFolderSet(context, "key_suspended_folders", b3);
                        CacheFolderUtils.logger.logInfoVerbose("addSuspendedFolder", "requestId = " + key3 + ", folders = " + b3);
                    }
                    fileReceiver2.logger2.logInfoVerbose("saveSessionState", "it took " + (System.currentTimeMillis() - currentTimeMillis) + " ms to save state");
                    // NETWORK_ERROR sends nothing to the peer. Any other reason sends a
                    // TRANSPORT_SUSPENDED message with the session id, request id, reason and
                    // detailed reason.
                    if (this.suspendDetails.reason != SuspendReason.NETWORK_ERROR) {
                        JSONObject jSONObject5 = new JSONObject();
                        jSONObject5.put("Status", "TRANSPORT_SUSPENDED");

                        jSONObject5.put("SessionID", fileReceiver2.sessionId);
                        jSONObject5.put("RequestID", this.transferSession.requestId);
                        jSONObject5.put("SuspendReason", this.suspendDetails.reason.name());
                        jSONObject5.put("SuspendReasonDetails", this.suspendDetails.detailedReason);
                        fileReceiver2.getSession().sendMessage(jSONObject5);
                    }

                    this.transferSession.logger2.logInfoVerbose("suspendTransfer", "[" + this.transferSession.requestId + "] end");
                    break;
            }
        } catch (Throwable thrown) {
            // Any failure propagates out of run. For the stage-two task, which is queued with
            // submit, the returned future then holds the original exception.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged from run()
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
