/*
 * Stores the result of each inbound transfer in a local SQLite database. Each transfer gets one
 * row in status_tbl and one row per received file in filelist_tbl, both keyed by inbound_id. The
 * constructor opens the database at once. The insert, delete and purge methods synchronize on the
 * adapter and call open() when close() has shut the database. saveItem replaces a transfer by
 * deleting its rows and inserting them again, and purgeStale drops rows for files that are gone
 * from disk.
 */
package app.fileshare;

import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import logging.LoggerFactory;
import app.util.AppLogger;

import java.io.File;
import java.util.ArrayList;

public final class InboundDbAdapter {
    public static final AppLogger LOGGER = LoggerFactory.getLogger("DbAdapter", "FSA");
    public final ContextWrapper context;
    public SQLiteDatabase database;
    public InboundDbHelper dbHelper;

    public InboundDbAdapter(ContextWrapper contextWrapper) {
        this.context = contextWrapper;
        // The default helper uses the type-0 schema, so the database is created or upgraded here,
        // on the constructing thread.
        SQLiteDatabase writableDatabase = (this.dbHelper = new InboundDbHelper(contextWrapper)).getWritableDatabase();
        this.database = writableDatabase;
    }

    public final void clearDbTable() {
        // clearDbTable takes no lock and does not reopen the database; on a closed database it
        // does nothing.
        if (this.database.isOpen()) {
            LOGGER.logInfoVerbose("clearDbTable", "");
            // Dropping and recreating the tables empties them, using the same DDL as
            // InboundDbHelper's type-0 schema.
            this.database.execSQL("DROP TABLE IF EXISTS status_tbl");
            this.database.execSQL("DROP TABLE IF EXISTS filelist_tbl");
            this.database.execSQL("CREATE TABLE status_tbl (_id integer primary key autoincrement,inbound_id integer,sender_name text,total_size long,total_count integer,fail_count integer,status integer);");
            this.database.execSQL("CREATE TABLE filelist_tbl (_id integer primary key autoincrement,inbound_id integer,file_path text not null);");
        }
    }

    public final void close() {
        // Locks on the adapter itself, which open() never replaces, so reopening and closing
        // exclude each other.
        synchronized (this) {
            LOGGER.logInfoVerbose("close", "close DB");
            // After this, isOpen() is false, which the other methods check to decide whether to
            // reopen.
            this.dbHelper.close();
            this.database.close();
        }
    }

    public final void insertInfo(InboundTransfer inboundInfo) {
        // Reopens lazily after close(); this swaps in a new helper and a new database while the
        // lock below is held.
        synchronized (this) {
            if (!this.database.isOpen()) {
                this.open();
            }
            ContentValues values = new ContentValues();
            values.put("inbound_id", Integer.valueOf(inboundInfo.inboundId));
            values.put("sender_name", inboundInfo.senderName);
            values.put("total_size", Long.valueOf(inboundInfo.totalSize));
            values.put("total_count", Integer.valueOf(inboundInfo.totalCount));
            values.put("fail_count", Integer.valueOf(inboundInfo.failedCount));
            values.put("status", Integer.valueOf(inboundInfo.status));
            // The status row and the file rows are separate inserts with no surrounding
            // transaction.
            this.database.insert("status_tbl", null, values);
            // One ContentValues is reused for every row, so it is cleared after each insert to
            // keep keys from carrying into the next row or table.
            values.clear();
            // One row per received file, linked by inbound id
            for (File file : (ArrayList<File>) inboundInfo.files) {
                values.put("inbound_id", Integer.valueOf(inboundInfo.inboundId));
                values.put("file_path", file.getAbsolutePath());
                this.database.insert("filelist_tbl", null, values);
                values.clear();
            }
            LOGGER.logInfoVerbose("insertInfo", "finished, files saved: " + inboundInfo.files.size() + " " + inboundInfo.inboundId);
        }
    }

    /** The result of a share, saved again after it changed (for example after an error). */
    public final void saveItem(InboundTransfer inboundInfo) {
        // Delete then insert keeps at most one status row per inbound id. Each call takes the lock
        // separately, so another thread can run between them.
        deleteItem(inboundInfo.inboundId);
        insertInfo(inboundInfo);
    }

    public final void deleteItem(int inboundId) {
        synchronized (this) {
            if (!this.database.isOpen()) {
                this.open();
            }
            String[] args = {String.valueOf(inboundId)};
            // Both tables are cleared by the same inbound id; an id with no rows deletes nothing.
            this.database.delete("status_tbl", "inbound_id=?", args);
            this.database.delete("filelist_tbl", "inbound_id=?", args);
        }
    }

    /** Reopens the connection when it was closed. */
    public final void initialize() {
        synchronized (this) {
            if (!this.database.isOpen()) {
                this.open();
            }
        }
    }

    /** Forgets every stored result; their notifications point at nothing any more. */
    public final void deleteNotifications() {
        synchronized (this) {
            // initialize() locks the same monitor again, which Java allows because monitors are
            // reentrant.
            initialize();
            this.database.delete("status_tbl", null, null);
            this.database.delete("filelist_tbl", null, null);
        }
    }

    /**
     * Drops file rows whose file no longer exists, and result rows that have no file left.
     */
    public final void purgeStale() {
        synchronized (this) {
            initialize();
            // Only _id and file_path are selected, so column 0 is the row id and column 1 is the
            // path.
            android.database.Cursor cursor = this.database.query("filelist_tbl", new String[]{"_id", "file_path"}, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    // A null path counts as missing. Rows are deleted one at a time by _id while
                    // the cursor is still open.
                    if (path == null || !new File(path).exists()) {
                        this.database.delete("filelist_tbl", "_id=?", new String[]{String.valueOf(cursor.getLong(0))});
                    }
                }
            } finally {
                cursor.close();
            }
            // This runs after the file loop, so a transfer whose files were all removed above also
            // loses its status row. A transfer stored with an empty file list has no filelist rows
            // and is removed here too.
            this.database.delete("status_tbl", "inbound_id NOT IN (SELECT inbound_id FROM filelist_tbl)", null);
        }
        LOGGER.logInfoVerbose("purgeStale", "done");
    }

    public final void open() {
        LOGGER.logInfoVerbose("open", "open DB");
        // open() takes no lock itself; the methods above call it from inside their synchronized
        // blocks.
        SQLiteDatabase writableDatabase = (this.dbHelper = new InboundDbHelper(this.context)).getWritableDatabase();
        this.database = writableDatabase;
    }
}
