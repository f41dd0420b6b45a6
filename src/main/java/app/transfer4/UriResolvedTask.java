/*
 * Runs once uri resolving has finished for a sender session. If the session is then suspended or
 * suspending, it serializes the queued items to a JSON array. It writes that array, with the
 * session id, through a Room update statement inside a transaction. Otherwise it does nothing.
 */
package app.transfer4;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.fendarex.state.TransferStateDao;
import app.fileshare2.ShareFileInfo;
import app.solsalix.StringHelpers;
import app.functional.ThrowingRunnable;
import logging.LoggerFactory;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;

public final class UriResolvedTask implements ThrowingRunnable {
    public final SenderTransferSession session;

    public UriResolvedTask(SenderTransferSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        SenderTransferSession parent = session;
        parent.logger4.logInfoVerbose("start", "uri resolving completed");
        SessionStateHolder holder = parent.stateHolder;
        boolean suspended;
        // The state is read under the holder's lock. SUSPENDING counts too, so items are saved
        // while suspension is still in progress.
        synchronized (holder.lock) {
            SessionState state = holder.state;
            suspended = state == SessionState.SUSPENDED || state == SessionState.SUSPENDING;
        }
        if (suspended) {
            String msg;
            ArrayBlockingQueue itemList = parent.itemList;
            if (itemList == null) {
                // Throws when the item queue was never set; the throw null after it is never
                // reached.
                Intrinsics.throwUninitializedPropertyAccessException("mItemList");
                throw null;
            }
            int size = itemList.size();
            msg = StringHelpers.concatIntString(size, "serializing item list, size = ");
            parent.logger4.logInfoVerbose("updateSavedState", msg);
            JSONArray itemArr = new JSONArray();
            ArrayBlockingQueue items = parent.itemList;
            if (items == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mItemList");
                throw null;
            }
            // The queue's iterator is weakly consistent, so items added or taken during the loop
            // may or may not appear.
            Iterator iterator = items.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
            while (iterator.hasNext()) {
                itemArr.put(((ShareFileInfo) iterator.next()).toJson());
            }
            TransferStateDao dao = parent.stateDb.getReceiverStreamingSessionDao();
            RoomDatabase db = dao.database;
            db.assertNotSuspendingTransaction();
            SharedSQLiteStatement updateStatement = dao.updateStatement;
            SupportSQLiteStatement statement = updateStatement.acquire();
            // Binding 1 is the JSON text of the item array and binding 2 is the session id.
            statement.bindString(1, LoggerFactory.toJsonString(itemArr));
            statement.bindLong(2, parent.sessionId);
            try {
                db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    // Marked successful only after the update returns, so endTransaction commits
                    // in that case and rolls back if the update threw.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                // The shared statement is released in finally, so it is returned even when the
                // update or the transaction fails.
                updateStatement.release(statement);
            }
        }
    }
}
