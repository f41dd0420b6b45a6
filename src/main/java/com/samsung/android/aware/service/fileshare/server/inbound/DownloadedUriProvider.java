/*
 * Exposes two SQLite tables, DownloadProgress and DownloadedUris, as a content provider whose
 * authority is the app's own package name: the "progress" paths match code 0 and the first table,
 * and the "uris" paths match code 1 and the second. onCreate must run first, because it sets the
 * context, resolver, database and matcher that every other method reads, and each method throws if
 * one of them is still unset. Writes go straight to the database and then notify observers of the
 * URI. A query on progress returns the live database cursor. A query on uris copies the rows into
 * an in-memory cursor and, when a selection is given, then deletes the matching rows from both
 * tables through delete. The path segment after "progress/" or "uris/" is matched but never added
 * to the selection, so an item URI acts on the same rows as its table URI.
 */
package com.samsung.android.aware.service.fileshare.server.inbound;

import kotlin.jvm.internal.Intrinsics;
import logbuffer.LogConfig;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.fileshare.InboundDbHelper;
import app.future.ShareUtils;
import app.solsalix.StringHelpers;

import app.util.AppLogger;
import app.util.MaskUtils;

import java.util.Arrays;

import logging.LoggerFactory;

public final class DownloadedUriProvider extends ContentProvider {
    public static final AppLogger log;
    public ContentResolver mContentResolver;
    public Context mContext;
    public SQLiteDatabase db;
    public String mPackageName;
    /**
     * Built with -1 as the no-match code, so URIs not registered in onCreate match -1, and each
     * method rejects that with an IllegalArgumentException.
     */
    public final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        LogConfig companion = AppLogger.eventLog;
        log = LoggerFactory.getLogger("DownloadedUriProvider", "FSA");
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // Holds the number of rows SQLite removed; a null selection removes every row of the
        // chosen table.
        int deletedCount;
        Intrinsics.checkNotNullParameter(uri, "uri");
        int match = this.uriMatcher.match(uri);
        if (match == 0) {
            SQLiteDatabase database = this.db;
            if (database == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            deletedCount = database.delete("DownloadProgress", selection, selectionArgs);
        } else {
            if (match != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            SQLiteDatabase database = this.db;
            if (database == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            deletedCount = database.delete("DownloadedUris", selection, selectionArgs);
        }
        ContentResolver contentResolver = this.mContentResolver;
        if (contentResolver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContentResolver");
            throw null;
        }
        // Observers of the URI are notified after every delete, even when no row was removed.
        contentResolver.notifyChange(uri, null);
        log.log("delete", "uri [" + MaskUtils.maskUri(uri) + "] with " + selection + Arrays.toString(selectionArgs) + " - deleted count = " + deletedCount);
        return deletedCount;
    }

    @Override
    public final String getType(Uri uri) {
        // Returns the package name joined by StringHelpers.concatPair with "/progress" for code 0
        // or with "/uris" for code 1; any other URI throws.
        Intrinsics.checkNotNullParameter(uri, "uri");
        int match = this.uriMatcher.match(uri);
        if (match != 0) {
            if (match == 1) {
                String packageName = this.mPackageName;
                if (packageName != null) {
                    return StringHelpers.concatPair(packageName, "/uris");
                }
                Intrinsics.throwUninitializedPropertyAccessException("mPackageName");
                throw null;
            }
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        String packageName = this.mPackageName;
        if (packageName != null) {
            return StringHelpers.concatPair(packageName, "/progress");
        }
        Intrinsics.throwUninitializedPropertyAccessException("mPackageName");
        throw null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        int match = this.uriMatcher.match(uri);
        if (match == 0) {
            SQLiteDatabase database = this.db;
            if (database == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            // SQLiteDatabase.insert returns -1 on failure, so only a stored row, with a positive
            // id, produces a change notification.
            long rowId = database.insert("DownloadProgress", "", contentValues);
            if (rowId > 0) {
                String packageName = this.mPackageName;
                if (packageName == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPackageName");
                    throw null;
                }
                Uri insertedUri = ContentUris.withAppendedId(Uri.parse("content://" + packageName + "/progress"), rowId);
                Intrinsics.checkNotNullExpressionValue(insertedUri, "withAppendedId(...)");
                ContentResolver contentResolver = this.mContentResolver;
                if (contentResolver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContentResolver");
                    throw null;
                }
                contentResolver.notifyChange(insertedUri, null);
            }
        } else {
            if (match != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            SQLiteDatabase database = this.db;
            if (database == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            long rowId = database.insert("DownloadedUris", "", contentValues);
            if (rowId > 0) {
                String packageName = this.mPackageName;
                if (packageName == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPackageName");
                    throw null;
                }
                Uri insertedUri = ContentUris.withAppendedId(Uri.parse("content://" + packageName + "/uris"), rowId);
                Intrinsics.checkNotNullExpressionValue(insertedUri, "withAppendedId(...)");
                ContentResolver contentResolver = this.mContentResolver;
                if (contentResolver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContentResolver");
                    throw null;
                }
                contentResolver.notifyChange(insertedUri, null);
            }
        }
        // Callers get back the URI they passed in, so the new row id reaches them only through the
        // change notification.
        return uri;
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        this.mContext = context;
        this.mPackageName = context.getPackageName();
        Context resolverContext = this.mContext;
        if (resolverContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        this.mContentResolver = resolverContext.getContentResolver();
        Context dbContext = this.mContext;
        if (dbContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        // Opens the writable database once, and every later call shares this one handle.
        this.db = new InboundDbHelper(dbContext, "UrisDB6", null, 2, 1).getWritableDatabase();
        UriMatcher uriMatcher = this.uriMatcher;
        String progressAuthority = this.mPackageName;
        if (progressAuthority == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPackageName");
            throw null;
        }
        uriMatcher.addURI(progressAuthority, "progress", 0);
        String progressItemAuthority = this.mPackageName;
        if (progressItemAuthority == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPackageName");
            throw null;
        }
        uriMatcher.addURI(progressItemAuthority, "progress/*", 0);
        String urisAuthority = this.mPackageName;
        if (urisAuthority == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPackageName");
            throw null;
        }
        uriMatcher.addURI(urisAuthority, "uris", 1);
        String urisItemAuthority = this.mPackageName;
        if (urisItemAuthority != null) {
            uriMatcher.addURI(urisItemAuthority, "uris/*", 1);
            // Returning true reports that the provider loaded.
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mPackageName");
        throw null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        log.log("query", "uri [" + uri + "] with " + selection + Arrays.toString(selectionArgs));
        // A null or empty sort order becomes "id DESC", so the rows with the highest id come
        // first.
        if (sortOrder != null) {
            if (!(sortOrder.length() > 0)) {
                sortOrder = null;
            }
            if (sortOrder == null) {
                sortOrder = "id DESC";
            }
        } else {
            sortOrder = "id DESC";
        }
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Strict mode makes the builder check the selection for unbalanced parentheses before it
        // runs; the stricter grammar check exists only from API 29.
        queryBuilder.setStrict(true);
        if (Build.VERSION.SDK_INT >= 29) {
            queryBuilder.setStrictGrammar(true);
        }
        // Progress rows are returned as the live cursor, with its notification URI set, so a later
        // notifyChange on that URI reaches its observers.
        if (this.uriMatcher.match(uri) == 0) {
            queryBuilder.setTables("DownloadProgress");
            SQLiteDatabase database = this.db;
            if (database == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            Cursor progressCursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
            if (progressCursor != null) {
                ContentResolver contentResolver = this.mContentResolver;
                if (contentResolver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContentResolver");
                    throw null;
                }
                progressCursor.setNotificationUri(contentResolver, uri);
            }
            return progressCursor;
        }
        if (this.uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        queryBuilder.setTables("DownloadedUris");
        // A null projection means every column of the table, as for any provider, so the rows that
        // are consumed below have also been handed out.
        if (projection == null) {
            projection = new String[] {"id", "device_id", "inbound_id", "uri", "date"};
        }
        // The in-memory cursor takes its columns from the projection, so callers see exactly the
        // columns they asked for.
        MatrixCursor matrixCursor = new MatrixCursor(projection);
        try {
            SQLiteDatabase database = this.db;
            if (database == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            Cursor uriCursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
            Throwable failure = null;
            try {
                if (uriCursor != null) {
                    uriCursor.moveToFirst();
                }
                // Every value is read with getString, so numeric columns such as id come back as
                // text. An unknown projection column makes getColumnIndexOrThrow throw; the outer
                // catch then returns the rows already copied and skips the deletion step.
                while (!uriCursor.isAfterLast()) {
                    if (projection != null) {
                        int length = projection.length;
                        String[] row = new String[length];
                        for (int i = 0; i < length; i++) {
                            row[i] = uriCursor.getString(uriCursor.getColumnIndexOrThrow(projection[i]));
                        }
                        matrixCursor.addRow(row);
                    }
                    uriCursor.moveToNext();
                }
            } catch (Throwable thrown) {
                failure = thrown;
                throw thrown;
            } finally {
                // The source cursor is closed whether copying finishes or throws.
                ShareUtils.closeAndSuppress(uriCursor, failure);
            }
        } catch (Exception e) {
            // After a failure the cursor is returned as it stands, and no rows are deleted.
            log.logError("query", "failed to query!", e);
            return matrixCursor;
        }
        // Entries matching the selection are consumed: remove them from both tables.
        if (!TextUtils.isEmpty(selection)) {
            String progressPackageName = this.mPackageName;
            if (progressPackageName == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPackageName");
                throw null;
            }
            Uri progressUri = Uri.parse("content://" + progressPackageName + "/progress");
            Intrinsics.checkNotNullExpressionValue(progressUri, "parse(...)");
            // Deleting through delete() rather than through the database directly also notifies
            // observers of each table URI.
            delete(progressUri, selection, selectionArgs);
            String urisPackageName = this.mPackageName;
            if (urisPackageName == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPackageName");
                throw null;
            }
            Uri urisUri = Uri.parse("content://" + urisPackageName + "/uris");
            Intrinsics.checkNotNullExpressionValue(urisUri, "parse(...)");
            delete(urisUri, selection, selectionArgs);
        }
        return matrixCursor;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int updatedCount;
        Intrinsics.checkNotNullParameter(uri, "uri");
        // As in delete, the code picks the table, and observers of the URI are notified after
        // every update whatever the count.
        int match = this.uriMatcher.match(uri);
        if (match == 0) {
            SQLiteDatabase database = this.db;
            if (database == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            updatedCount = database.update("DownloadProgress", contentValues, selection, selectionArgs);
        } else {
            if (match != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            SQLiteDatabase database = this.db;
            if (database == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            updatedCount = database.update("DownloadedUris", contentValues, selection, selectionArgs);
        }
        ContentResolver contentResolver = this.mContentResolver;
        if (contentResolver != null) {
            contentResolver.notifyChange(uri, null);
            return updatedCount;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mContentResolver");
        throw null;
    }
}
