/*
 * Runs content provider insert, update, delete and query calls off the UI thread through the
 * platform AsyncQueryHandler, and replaces its worker with one that logs and swallows selected
 * exceptions. The completion callbacks only log the token, the result and the cookie. Query
 * results are closed without being read.
 */
package app.fileshare;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.solsalix.StringHelpers;
import logging.LoggerFactory;
import app.util.AppLogger;

public final class ExceptionHandlingAsyncQueryHandler
extends AsyncQueryHandler {
    public static final AppLogger LOGGER = LoggerFactory.getLogger("ExceptionHandlingAsyncQueryHandler", "FSA");

    public ExceptionHandlingAsyncQueryHandler(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    public final Handler createHandler(Looper looper) {
        // The platform worker is built first and then wrapped, so the wrapper and the worker it
        // forwards to run on the same looper.
        return new ExceptionHandlingWorkerHandler(super.createHandler(looper), looper);
    }

    @Override
    public final void onDeleteComplete(int token, Object cookie, int result) {
        String message = StringHelpers.buildString("Delete [ID: ", token, "] resulted in ", result, " with ").append(cookie).toString();
        LOGGER.logInfoVerbose("onDeleteComplete", message);
    }

    @Override
    public final void onInsertComplete(int token, Object cookie, Uri uri) {
        String message = "Insert [ID: " + token + "] with " + cookie;
        LOGGER.logInfoVerbose("onInsertComplete", message);
    }

    @Override
    public final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // The cursor is not read here.
        String message = "Query [ID: " + token + "] with " + cookie;
        LOGGER.logInfoVerbose("onQueryComplete", message);
        // Nothing else receives this cursor, so it is closed here to release it. The check covers
        // a provider that returned no cursor.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public final void onUpdateComplete(int token, Object cookie, int result) {
        String message = StringHelpers.buildString("Update [ID: ", token, "] resulted in ", result, " with ").append(cookie).toString();
        LOGGER.logInfoVerbose("onUpdateComplete", message);
    }
}
