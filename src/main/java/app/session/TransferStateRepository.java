/*
 * Reads and deletes stored receiver state, or, through the other constructor, only holds a set of
 * monitors. The database constructor fills the fields with a kind-1 StateInsertionAdapter and
 * DeleteStatements of kinds 3 and 4. deleteByRequestId runs the kind-4 statement in a transaction.
 * getSavedSession maps one ReceiverSessionState row back into the value class that the kind-1
 * insert writes. The context constructor stores the context, three BatteryMonitors and a
 * NetworkMonitor in the same untyped fields, so the field names do not describe those values.
 */
package app.session;

import android.content.Context;
import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;

import logging.LoggerFactory;
import app.events.InstanceBroker;
import monitor.BatteryMonitor;
import monitor.NetworkMonitor;
import monitor.NetworkMonitors;
import sql.SqlStatement;
import util.Checks;

public final class TransferStateRepository {
    /**
     * Holds the Context or the TransferStateDb_Impl; deleteByRequestId and getSavedSession cast it
     * to the database.
     */
    public final Object state;

    public final Object stateInsertAdapter;
    public final Object sessionInsertAdapter;
    public final Object sessionIdHolder;
    public final Object deleteStatementPool;

    /**
     * Builds three BatteryMonitors, with third arguments 0, 1 and 2, and one NetworkMonitor, each
     * from a non-null application context checked before use. state keeps the context as passed
     * in, not its application context.
     */
    public TransferStateRepository(Context context, InstanceBroker taskExecutor) {
        Context applicationContext = context.getApplicationContext();
        Checks.checkValueNotNull(applicationContext, "context.applicationContext");
        Checks.checkParameterNotNull(taskExecutor, "taskExecutor");
        BatteryMonitor firstBatteryMonitor = new BatteryMonitor(applicationContext, taskExecutor, 0);
        Context context4 = context.getApplicationContext();
        Checks.checkValueNotNull(context4, "context.applicationContext");
        Checks.checkParameterNotNull(taskExecutor, "taskExecutor");
        BatteryMonitor secondBatteryMonitor = new BatteryMonitor(context4, taskExecutor, 1);
        Context context6 = context.getApplicationContext();
        Checks.checkValueNotNull(context6, "context.applicationContext");
        String tag = NetworkMonitors.TAG;
        Checks.checkParameterNotNull(taskExecutor, "taskExecutor");
        NetworkMonitor networkMonitor = new NetworkMonitor(context6, taskExecutor);
        Context context8 = context.getApplicationContext();
        Checks.checkValueNotNull(context8, "context.applicationContext");
        Checks.checkParameterNotNull(taskExecutor, "taskExecutor");
        BatteryMonitor thirdBatteryMonitor = new BatteryMonitor(context8, taskExecutor, 2);
        Checks.checkParameterNotNull(taskExecutor, "taskExecutor");
        this.state = context;
        this.stateInsertAdapter = firstBatteryMonitor;
        this.sessionInsertAdapter = secondBatteryMonitor;
        this.sessionIdHolder = networkMonitor;
        this.deleteStatementPool = thirdBatteryMonitor;
    }

    /**
     * Only this constructor makes deleteByRequestId usable, because it casts state to the
     * database.
     */
    public TransferStateRepository(TransferStateDb_Impl database) {
        // The kind-1 adapter reads this field back through its owner in bind.
        this.sessionInsertAdapter = new LoggerFactory(13);
        this.state = database;
        this.stateInsertAdapter = new StateInsertionAdapter(this, database, 1);
        this.sessionIdHolder = new DeleteStatement(database, 3);
        this.deleteStatementPool = new DeleteStatement(database, 4);
    }

    /**
     * Follows the same acquire, bind, transaction and release sequence as
     * BackgroundTintHelper.deleteByRequestId, but with the kind-4 DeleteStatement. Must not run on
     * the main thread.
     */
    public void deleteByRequestId(long id) {
        TransferStateDb_Impl database = (TransferStateDb_Impl) this.state;
        database.assertNotMainThread();
        DeleteStatement statement = (DeleteStatement) this.deleteStatementPool;
        SqlStatement stmt = statement.acquire();
        stmt.bindLong(1, id);
        try {
            database.beginTransaction();
            try {
                stmt.execute();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            statement.release(stmt);
        }
    }

    /** The saved ReceiverSessionState of a request, or null when none is stored. */
    public ReceiverSessionState getSavedSession(long requestId) {
        TransferStateDb_Impl database = (TransferStateDb_Impl) this.state;
        // Room pools these query objects; the second argument is the number of bind arguments, and
        // the finally block releases the query back.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ReceiverSessionState WHERE requestId = ?", 1);
        query.bindLong(1, requestId);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query, null);
        try {
            // Returns null when no row has this requestId; when several rows match, only the first
            // is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Arguments follow the constructor's column order. Booleans are stored as 1 or 0, so
            // any non-zero int reads back as true.
            return new ReceiverSessionState(
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "requestId")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "sessionId")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "rootFolder")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "downloadFolder")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "itemType")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "fileIndex")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "appSessionId")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "totalCount")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "totalSize")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "processingSuccessfulCount")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "processingFailedCount")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "receivedCount")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isAlbumShare")) != 0,
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isPrivateShare")) != 0,
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "senderMetadata")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "senderFriendlyName")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "requestCustomControl")) != 0,
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "serviceVersion")),
                    LoggerFactory.parseJsonObject(stringOrNull(cursor, "encryptionKey")),
                    LoggerFactory.parseJsonObject(stringOrNull(cursor, "rootFolderMap")),
                    LoggerFactory.parseJsonArray(stringOrNull(cursor, "receivedItems")),
                    LoggerFactory.parseJsonArray(stringOrNull(cursor, "savedItems")),
                    LoggerFactory.parseJsonArray(stringOrNull(cursor, "ndeItems")));
        } finally {
            // Closes the cursor, then releases the query, on the found path, the not-found path
            // and on exceptions.
            cursor.close();
            query.release();
        }
    }

    /**
     * Looks up the column by name and throws when it is absent. Returns null for SQL NULL instead
     * of calling getString, so a missing JSON value reaches the parser as null.
     */
    private static String stringOrNull(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
