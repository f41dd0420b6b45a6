/*
 * Receives TransferHost callbacks for incoming sessions and hands each one off as a task on a
 * Handler, so the callback thread does little work. Most events go to eventHandler as tasks that
 * hold this object. Cancellation, resume failure, initialization failure and item errors go to the
 * service's serviceHandler instead. onCreateSessionRequest is the one blocking callback: it
 * registers an AcceptWaiter under the session id, posts a task, and waits up to 30 seconds for a
 * decision.
 */
package app.fileshare.notify;

import android.os.Handler;

import app.fileshare.AcceptListener;
import app.fileshare.ActionRunnable;
import app.solsalix.StringHelpers;
import logging.LoggerFactory;
import app.text.StringFormat;
import app.transfer5.DispatchRunnable;
import app.util.AppLogger;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.ItemDescriptor;
import fileshare.transfer.ProcessingItem;
import fileshare.transfer.TransferHost;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import app.streaming.NetworkErrorCode;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;

public final class TransferCallbacks implements TransferHost {
    /** The state store, which also stands in for clients that registered no messenger. */
    public final AcceptListener stateStore;
    public final ReceiverService service;
    public final Handler eventHandler;
    public final Handler workHandler;
    public final Object lock = new Object();
    /**
     * Maps session id to the AcceptWaiter of a create-session request that is still waiting; every
     * access synchronizes on the map itself.
     */
    public final HashMap waiters = new HashMap();
    public static final AppLogger LOG = LoggerFactory.getLogger("FtdCoreCallbacks", "FSA");

    public TransferCallbacks(ReceiverService receiverService, Handler handler, Handler handler2, AcceptListener acceptListener) {
        this.service = receiverService;
        this.eventHandler = handler;
        this.workHandler = handler2;
        this.stateStore = acceptListener;
    }

    @Override // fileshare.transfer.TransferHost
    public final boolean onCreateSessionRequest(FileShareDeviceSessionInfo fileShareDeviceSessionInfo) {
        String str = fileShareDeviceSessionInfo.sessionId;
        LOG.logInfoVerbose("onCreateSessionRequest ", fileShareDeviceSessionInfo.toString());
        AcceptWaiter acceptWaiter = new AcceptWaiter();
        // The waiter is put in the map before the task is posted, so it can already be found by
        // session id when the task runs.
        synchronized (this.waiters) {
            HashMap hashMap = this.waiters;
            hashMap.put(str, acceptWaiter);
        }
        // SessionEventTask kind 2 handles the create request on eventHandler; this thread does not
        // do that work itself.
        this.eventHandler.post(new SessionEventTask(this, fileShareDeviceSessionInfo, 2));
        ReentrantLock reentrantLock = acceptWaiter.lock;
        reentrantLock.lock();
        try {
            // If accepted is already true when the lock is taken, the wait is skipped. Otherwise
            // await releases the lock while it waits and retakes it before returning. The wait
            // ends on a signal, after 30000 ms, or on an interrupt, which is only logged.
            if (!acceptWaiter.accepted) {
                try {
                    acceptWaiter.condition.await(30000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException unused) {
                    LOG.logError("onCreateSessionRequest", "Timeout...");
                }
            }
        } finally {
            reentrantLock.unlock();
        }
        // The waiter is removed whatever the outcome, so the map holds no entry for this session
        // once the method returns.
        synchronized (this.waiters) {
            HashMap hashMap2 = this.waiters;
            hashMap2.remove(str);
        }
        // Returns the flag as it stands now: true only if it was set before this point, and false
        // after a timeout with no decision.
        boolean z = acceptWaiter.accepted;
        LOG.logDebug("onCreateSessionRequest", "accepted: " + z + ", session_id = " + fileShareDeviceSessionInfo.sessionId);
        return z;
    }

    @Override // fileshare.transfer.TransferHost
    public final void onInitializationFailure(long j) {
        String message = StringFormat.concat(j, "requestId: ");
        LOG.logError("onInitializationFailure", message);
        // Posts SavedStateTask in (requestId, service) order, which builds its
        // initialization-failure job, on the service's handler.
        ReceiverService receiverService = this.service;
        Handler handler = receiverService.serviceHandler;
        handler.post(new SavedStateTask(j, receiverService));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onProcessingItemFinish(FileShareDeviceSessionInfo fileShareDeviceSessionInfo, List<ProcessingItem> list) {
        String str;
        str = "session: " + fileShareDeviceSessionInfo + ", items: " + list.size();
        LOG.logDebug("onProcessingItemFinish", str);
        // ActionRunnable kind 28 carries the session and the processed items to eventHandler.
        this.eventHandler.post(new ActionRunnable(this, fileShareDeviceSessionInfo, list, 28));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferFinished(FileShareDeviceSessionInfo fileShareDeviceSessionInfo) {
        String str;
        str = "session: " + fileShareDeviceSessionInfo;
        LOG.logDebug("onTransferFinished", str);
        this.eventHandler.post(new SessionEventTask(this, fileShareDeviceSessionInfo, 1));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferItemError(FileShareDeviceSessionInfo fileShareDeviceSessionInfo, NetworkErrorCode networkErrorCode, List<ItemDescriptor> list) {
        // An empty item list is logged and dropped, and nothing is posted.
        if (list.isEmpty()) {
            LOG.logError("onTransferItemError", "ItemDescriptor is null!");
            return;
        }
        ReceiverService receiverService = this.service;
        Handler handler = receiverService.serviceHandler;
        // Item errors go to the service's handler, passing the error code, the items and code 1006
        // to fendarex.rcf.SessionEventTask.
        handler.post(new fendarex.rcf.SessionEventTask(fileShareDeviceSessionInfo, list, networkErrorCode, receiverService, 1006));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferItemFinish(FileShareDeviceSessionInfo fileShareDeviceSessionInfo, ItemDescriptor itemDescriptor) {
        String obj = fileShareDeviceSessionInfo.toString();
        LOG.logDebug("onTransferItemFinish", obj);
        // TransferItemEventTask kinds match item events here: 0 for a request, 1 for accepted, 2
        // for finished.
        this.eventHandler.post(new TransferItemEventTask(fileShareDeviceSessionInfo, itemDescriptor, this, 2));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferItemAccepted(FileShareDeviceSessionInfo fileShareDeviceSessionInfo, ItemDescriptor itemDescriptor) {
        this.eventHandler.post(new TransferItemEventTask(fileShareDeviceSessionInfo, itemDescriptor, this, 1));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferItemRequest(FileShareDeviceSessionInfo fileShareDeviceSessionInfo, ItemDescriptor itemDescriptor) {
        String message = StringHelpers.concatPair("sessionId = ", fileShareDeviceSessionInfo.sessionId);
        LOG.logDebug("onTransferItemRequest", message);
        this.eventHandler.post(new TransferItemEventTask(fileShareDeviceSessionInfo, itemDescriptor, this, 0));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferCustomFilesFinish(FileShareDeviceSessionInfo fileShareDeviceSessionInfo, ArrayList<ItemDescriptor> arrayList) {
        LOG.logInfoVerbose("onTransferCustomFilesFinish", "session: " + fileShareDeviceSessionInfo + ", items: " + arrayList.size());
        // Kinds above 28 of ActionRunnable report the custom files (item list, these callbacks, session).
        this.eventHandler.post(new ActionRunnable(arrayList, this, fileShareDeviceSessionInfo, 29));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferCustomFilesPreview(FileShareDeviceSessionInfo fileShareDeviceSessionInfo) {
        LOG.logDebug("onCustomControlFinish", "session: " + fileShareDeviceSessionInfo);
        // SessionEventTask kinds used in this class: 1 for transfer finished, 2 for a create
        // request, 3 for a custom files preview, 4 for resumed.
        this.eventHandler.post(new SessionEventTask(this, fileShareDeviceSessionInfo, 3));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferFinish(FileShareDeviceSessionInfo fileShareDeviceSessionInfo) {
        LOG.logDebug("onTransferFinish", "session: " + fileShareDeviceSessionInfo);
        // A cancelled session is handled by the service, on its own handler.
        ReceiverService receiverService = this.service;
        receiverService.serviceHandler.post(new SessionEventTask2(fileShareDeviceSessionInfo, receiverService, 0));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferSuspended(FileShareDeviceSessionInfo fileShareDeviceSessionInfo, SuspendStatusDetails suspendStatusDetails) {
        LOG.logDebug("onTransferSuspended", "session: " + fileShareDeviceSessionInfo + ", details: " + suspendStatusDetails);
        // ActionRunnable kind 25 carries the suspend details along with the session.
        this.eventHandler.post(new ActionRunnable(this, fileShareDeviceSessionInfo, suspendStatusDetails, 25));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferResumed(FileShareDeviceSessionInfo fileShareDeviceSessionInfo) {
        LOG.logDebug("onTransferResumed", "session: " + fileShareDeviceSessionInfo);
        this.eventHandler.post(new SessionEventTask(this, fileShareDeviceSessionInfo, 4));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferResumeFailed(FileShareDeviceSessionInfo fileShareDeviceSessionInfo) {
        LOG.logDebug("onTransferResumeFailed", "session: " + fileShareDeviceSessionInfo);
        ReceiverService receiverService = this.service;
        // A resume failure goes to the service's handler as SessionEventTask2 type 1, which runs
        // its resume-failed branch.
        receiverService.serviceHandler.post(new SessionEventTask2(fileShareDeviceSessionInfo, receiverService, 1));
    }

    @Override // fileshare.transfer.TransferHost
    public final void onTransferPreviewFinish(FileShareDeviceSessionInfo fileShareDeviceSessionInfo, ArrayList<ItemDescriptor> arrayList, boolean z) {
        String str;
        str = "session: " + fileShareDeviceSessionInfo + ", isPrivate: " + z + ", items: " + arrayList.size();
        LOG.logInfoVerbose("onTransferPreviewFinish", str);
        // DispatchRunnable kind 1 carries the previewed items and the isPrivate flag to
        // eventHandler.
        this.eventHandler.post(new DispatchRunnable(arrayList, this, fileShareDeviceSessionInfo, z, 1));
    }
}
