/*
 * Serves the preview and transcoding tables of the preinfo.db database to other components through
 * a content provider. onCreate must run first: it opens the writable database and registers URI
 * patterns that map each table, with or without a trailing id segment, to code 0 or 1. Every
 * operation resolves its URI to a table through that matcher and throws IllegalArgumentException
 * for anything else. delete, query and update share one step that narrows the selection to a
 * single row when an id segment follows the table name, and insert hands back such id URIs.
 */
package com.samsung.android.aware.service.fileshare.server.inbound;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Arrays;

import logging.LoggerFactory;

import app.util.AppLogger;
import app.util.MaskUtils;

import app.fileshare.InboundDbHelper;

public final class PreinfoProvider extends ContentProvider {
    public static final AppLogger logger = LoggerFactory.getLogger("PreinfoProvider", "FSA");
    /**
     * Set once in onCreate and shared by all operations; while it is null, delete, insert and
     * update return 0 or null without running anything.
     */
    public SQLiteDatabase database;
    /**
     * Starts as NO_MATCH, so any URI not registered in onCreate matches -1 and reaches the
     * throwing default branch.
     */
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public int delete(Uri uri, String s, String[] strArr) {
        int deleteCount = 0;
        SQLiteDatabase sQLiteDatabase = this.database;
        if (sQLiteDatabase != null) {
            // The segment after the table name is a row id, as insert hands out, and limits the
            // delete to that row.
            if (uri.getPathSegments().size() > 1) {
                // concatenateWhere wraps both parts, so selection "x = ?" with URI .../preview/7
                // becomes "(x = ?) AND (id = ?)" and the args gain "7" at the end; a null or empty
                // selection yields just "id = ?".
                s = DatabaseUtils.concatenateWhere(s, "id = ?");
                strArr = DatabaseUtils.appendSelectionArgs(strArr, new String[]{uri.getLastPathSegment()});
            }
            // The id is appended before the table is resolved, but an unmatched URI still throws
            // here before any row is deleted.
            switch (uriMatcher.match(uri)) {
                case 0:
                    deleteCount = sQLiteDatabase.delete("preview", s, strArr);
                    break;
                case 1:
                    deleteCount = sQLiteDatabase.delete("transcoding", s, strArr);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
            }
            // Logs the selection after the id was added, so the logged args match what SQLite
            // received.
            logger.logInfoVerbose("delete", "uri [" + MaskUtils.maskUri(uri) + "] with " + s + Arrays.toString(strArr)
                    + " - deleted count = " + deleteCount);
        }
        return deleteCount;
    }

    @Override
    public String getType(Uri uri) {
        // Each table code maps to a fixed content URI string, and unmatched URIs throw instead of
        // returning null.
        String type = "";
        switch (uriMatcher.match(uri)) {
            case 0:
                type = "content://com.samsung.android.aware.service.preinfo/preview";
                break;
            case 1:
                type = "content://com.samsung.android.aware.service.preinfo/transcoding";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: ".concat(uri.toString()));
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri retUri = null;
        long rowId;
        SQLiteDatabase sQLiteDatabase = this.database;
        if (sQLiteDatabase != null) {
            logger.logInfoVerbose("insert", "uri [" + MaskUtils.maskUri(uri) + "] with " + contentValues);

            // The null authority is replaced only for the log line below; matching does not use
            // this variable.
            String authority = uri.getAuthority();
            if (authority == null) {
                authority = "";
            }
            logger.logInfoVerbose("insert", authority);
            logger.logInfoVerbose("uriMatcher.match(uri)",
                                  String.valueOf(uriMatcher.match(uri)));

            switch (uriMatcher.match(uri)) {
                case 0:
                    rowId = sQLiteDatabase.insert("preview", "", contentValues);
                    break;
                case 1:
                    rowId = sQLiteDatabase.insert("transcoding", "", contentValues);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
            }

            // SQLiteDatabase.insert returns -1 when the row cannot be written, and the method then
            // returns null. For row id 5 on .../preview the result is .../preview/5, which delete,
            // query and update accept as a single-row URI.
            if (rowId > 0) {
                retUri = ContentUris.withAppendedId(uri, rowId);
            }
        }
        return retUri;
    }

    @Override
    public boolean onCreate() {
        Context ctx = getContext();
        // Without a context nothing is registered and the provider reports that it failed to
        // start.
        if (ctx == null) return false;
        database = new InboundDbHelper(ctx, "preinfo.db", null, 3, 2).getWritableDatabase();
        uriMatcher.addURI("com.samsung.android.aware.service.preinfo", "preview", 0);
        // An id path maps to the same code as the bare table; each operation adds its id to the
        // selection.
        uriMatcher.addURI("com.samsung.android.aware.service.preinfo", "preview/*", 0);
        uriMatcher.addURI("com.samsung.android.aware.service.preinfo", "transcoding", 1);
        uriMatcher.addURI(
                "com.samsung.android.aware.service.preinfo", "transcoding/*", 1);
        if (database != null) {
            return true;
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String s, String[] strArr2, String str) {
        logger.logInfoVerbose("query", "with " + s + Arrays.toString(strArr2));

        // With no sort order given, rows come back by descending id, highest id first.
        if (str == null || str.length() == 0) {
            str = "id DESC";
        }

        // The segment after the table name is a row id, as insert hands out, and limits the
        // query to that row.
        if (uri.getPathSegments().size() > 1) {
            s = DatabaseUtils.concatenateWhere(s, "id = ?");
            strArr2 = DatabaseUtils.appendSelectionArgs(strArr2, new String[]{uri.getLastPathSegment()});
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 0:
                qb.setTables("preview");
                break;
            case 1:
                qb.setTables("transcoding");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
        }
        // Projection, selection and sort order go straight to SQLiteQueryBuilder; grouping and
        // having are not used.
        return qb.query(database, strArr, s, strArr2, null, null, str);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strArr) {
        // Stays 0 when the database is missing, the same result as a selection that matches no
        // rows.
        int specificRowsNum = 0;
        SQLiteDatabase sQLiteDatabase = this.database;
        if (sQLiteDatabase != null) {
            // The segment after the table name is a row id, as insert hands out, and limits the
            // update to that row.
            if (uri.getPathSegments().size() > 1) {
                s = DatabaseUtils.concatenateWhere(s, "id = ?");
                strArr = DatabaseUtils.appendSelectionArgs(strArr, new String[]{uri.getLastPathSegment()});
            }
            switch (uriMatcher.match(uri)) {
                case 0:
                    specificRowsNum = sQLiteDatabase.update(
                            "preview", contentValues, s, strArr);
                    break;
                case 1:
                    specificRowsNum =
                            sQLiteDatabase.update("transcoding", contentValues, s, strArr);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
            }
        }
        return specificRowsNum;
    }
}
