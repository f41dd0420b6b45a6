/*
 * Session listener that forwards transfer events to whatever objects are stored in its four
 * untyped fields. Each method casts those fields to the types it needs. State and network updates
 * treat service as an RcfManager and session as a TransferPipe; progress and data go to the pipe's
 * RcfClient target. deleteTransferState instead treats service as a Room database and session as a
 * delete statement. The fields must hold the types the called method expects, or its casts throw
 * ClassCastException.
 */
package app.fendarex.state;

import app.fileshare.TransferPipe;
import app.transfer4.BaseSenderSession;
import androidx.room.RoomDatabase;
import app.work.flow.RoomStatement;
import app.session.DeleteStatement;

import sqlite.SqlStatement;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;
import com.samsung.android.dalvovex.api.NetworkTypeConnectionProperty;

import format.StringFormat;

import fendarex.rcf.ConnectionPropertyListener;
import fendarex.rcf.RcfClient;
import fendarex.rcf.RcfManager;
import fendarex.rcf.SessionEventTask;

import listener.SessionListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.CompletableFuture;

public final class TransferCallback implements SessionListener {
    public Object service;
    public Object name;
    public Object future;
    public Object session;

    @Override
    public void updateState(int state) {
        StringFormat.checkParameter(state, "state");
        RcfManager rcfManager = (RcfManager) this.service;
        AbstractExecutorService abstractExecutorService = rcfManager.tagLogger;
        CompletableFuture completableFuture = (CompletableFuture) future;
        TransferPipe transferRequest = (TransferPipe) session;
        String taskId = (String) name;
        // The event is handled on the manager's executor, not on the calling thread; the task
        // receives the state, the task id, the future and the pipe.
        abstractExecutorService.submit(new SessionEventTask(rcfManager, state, taskId, completableFuture, transferRequest, 1));
    }

    @Override
    public void onProgress(long progress) {
        ConnectionPropertyListener connectionPropertyListener = ((RcfClient) ((TransferPipe) this.session).target).propertyListener;
        // Progress is dropped while the client has no property listener.
        if (connectionPropertyListener != null) {
            BaseSenderSession baseSenderSession = (BaseSenderSession) connectionPropertyListener.session.listener.target;
            baseSenderSession.onProgress(progress);
        }
    }

    @Override
    public void writeData(byte[] data) {
        try {
            Intrinsics.checkNotNullParameter(data, "data");
            ((RcfClient) ((TransferPipe) this.session).target).queue.put(data);
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped, including checked exceptions that this
            // interface method does not declare.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onNetworkTypeUpdated(int networkType, int communicationType) {
        StringFormat.checkParameter(networkType, "networkType");
        StringFormat.checkParameter(communicationType, "communicationType");
        RcfManager.logger.log("onNetworkTypeUpdated", "Connection of " + StringFormat.communicationTypeName(communicationType) + " type established using " + StringFormat.networkTypeName(networkType) + " network");
        RcfManager rcfManager = (RcfManager) this.service;
        // Converts both raw codes through the manager before handing a single property to the
        // pipe.
        NetworkTypeConnectionProperty networkTypeConnectionProperty = new NetworkTypeConnectionProperty(RcfManager.toNetworkType(rcfManager, networkType), RcfManager.toCommunicationType(rcfManager, communicationType));
        ((TransferPipe) this.session).updateProperty(networkTypeConnectionProperty);
    }

    public void deleteTransferState(long id) {
        RoomDatabase database = (TransferStateDb_Impl) this.service;
        // Throws if called from inside a suspending transaction, so this delete must run on a
        // blocking path.
        database.assertNotSuspendingTransaction();
        RoomStatement statement = (DeleteStatement) this.session;
        SqlStatement sqlStatement = statement.acquire();
        sqlStatement.bindLong(1, id);
        // The acquired statement is released in the outer finally even when the transaction
        // throws.
        try {
            database.beginTransaction();
            try {
                sqlStatement.executeUpdateDelete();
                // Marking success before endTransaction commits the delete; if executeUpdateDelete
                // throws, endTransaction rolls it back.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            statement.release(sqlStatement);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
