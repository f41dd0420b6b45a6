/*
 * One SQLiteOpenHelper class serves three databases, and the type field picks the schema. Type 0
 * holds transfer status and file lists, type 1 holds download progress and downloaded URIs, and
 * any other type holds preview and transcoding rows. On every version change, onUpgrade drops that
 * type's two tables and runs onCreate again. The ContextWrapper constructor fixes the file name,
 * version 1 and type 0.
 */
package app.fileshare;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.text.StringFormat;

import com.samsung.android.aware.service.fileshare.server.inbound.DownloadedUriProvider;
import com.samsung.android.aware.service.fileshare.server.inbound.PreinfoProvider;

public final class InboundDbHelper
extends SQLiteOpenHelper {
    // Selects the schema: 0 inbound transfers, 1 download progress, anything else previews
    public final int type;

    /**
     * Name, factory and version go straight to SQLiteOpenHelper. The type must match the schema
     * the caller expects, because onCreate and onUpgrade branch on it.
     */
    public InboundDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int type) {
        super(context, name, factory, version);
        this.type = type;
    }

    public InboundDbHelper(ContextWrapper contextWrapper) {
        super(contextWrapper, "inbound_transfer.db", null, 1);
        this.type = 0;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        switch (type) {
            case 0:
                // Only the type-0 tables catch and log failures. If the first statement fails, the
                // second is skipped and onCreate still returns normally, so the helper treats the
                // database as created.
                try {
                    db.execSQL("CREATE TABLE status_tbl (_id integer primary key autoincrement,inbound_id integer,sender_name text,total_size long,total_count integer,fail_count integer,status integer);");
                    db.execSQL("CREATE TABLE filelist_tbl (_id integer primary key autoincrement,inbound_id integer,file_path text not null);");
                } catch (Exception e) {
                    InboundDbAdapter.LOGGER.logErrorWithThrowable("onCreate", "exception ", e);
                }
                return;
            case 1:
                // All counts, byte sizes and dates in these tables are declared TEXT.
                db.execSQL(" CREATE TABLE DownloadProgress (id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT, inbound_id TEXT NOT NULL, file_name TEXT, total_file_cnt TEXT NOT NULL, download_file_cnt TEXT NOT NULL, download_bytes TEXT NOT NULL, total_bytes TEXT NOT NULL, parent_folder TEXT, transfer_status TEXT NOT NULL, date TEXT NOT NULL);");
                db.execSQL(" CREATE TABLE DownloadedUris (id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT, inbound_id TEXT NOT NULL, uri TEXT NOT NULL, date TEXT NOT NULL);");
                return;
            default:
                db.execSQL(" CREATE TABLE preview (id INTEGER PRIMARY KEY AUTOINCREMENT, request_id TEXT NOT NULL, transfer_status TEXT NOT NULL, uri TEXT, mime_type TEXT, total_count TEXT);");
                db.execSQL(" CREATE TABLE transcoding (id INTEGER PRIMARY KEY AUTOINCREMENT, request_id TEXT NOT NULL, file_number TEXT, percent TEXT, transcoding_status TEXT, time_stamp TEXT);");
                return;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (type) {
            case 0:
                db.execSQL("DROP TABLE IF EXISTS status_tbl");
                db.execSQL("DROP TABLE IF EXISTS filelist_tbl");
                // Rebuilding instead of migrating discards stored rows: a move from version 1 to
                // version 2 leaves both tables empty.
                this.onCreate(db);
                return;
            case 1:
                // The old and new version numbers are logged before the tables are dropped.
                DownloadedUriProvider.log.logInfoVerbose("onUpgrade", StringFormat.concatInts(oldVersion, newVersion, "v", " has been upgraded to v"));
                db.execSQL("DROP TABLE IF EXISTS DownloadProgress");
                db.execSQL("DROP TABLE IF EXISTS DownloadedUris");
                this.onCreate(db);
                return;
            default:
                PreinfoProvider.logger.logInfoVerbose("onUpgrade", StringFormat.concatInts(oldVersion, newVersion, "v", " has been upgraded to v"));
                db.execSQL("DROP TABLE IF EXISTS preview");
                db.execSQL("DROP TABLE IF EXISTS transcoding");
                this.onCreate(db);
                return;
        }
    }
}
