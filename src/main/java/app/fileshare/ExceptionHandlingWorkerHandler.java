/*
 * Wraps the AsyncQueryHandler worker so that a failing provider operation is logged instead of
 * ending the worker thread. Each message is logged and then handed straight to the wrapped handler
 * on the same thread. Only the four caught throwable types are swallowed; anything else still
 * propagates.
 */
package app.fileshare;

import android.content.AsyncQueryHandler;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.AppLogger;

public final class ExceptionHandlingWorkerHandler
extends Handler {
    // AsyncQueryHandler.WorkerHandler is protected, so the platform worker is wrapped, not
    // extended; it does the provider operation and posts the reply.
    public final Handler worker;

    public ExceptionHandlingWorkerHandler(Handler worker, Looper looper) {
        super(looper);
        this.worker = worker;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            AppLogger logger = ExceptionHandlingAsyncQueryHandler.LOGGER;
            String text = msg.toString();
            logger.logDebug("handleMessage", text);
            // The message is handled directly rather than re-sent, so the operation runs right
            // here. When it throws, the wrapped worker's reply is never posted and no completion
            // callback runs for that token.
            this.worker.handleMessage(msg);
        } catch (IllegalArgumentException e) {
            ExceptionHandlingAsyncQueryHandler.LOGGER.logErrorWithThrowable("handleMessage", "Worker exception!", e);
        } catch (SecurityException e) {
            ExceptionHandlingAsyncQueryHandler.LOGGER.logErrorWithThrowable("handleMessage", "Worker exception!", e);
        } catch (OutOfMemoryError e) {
            ExceptionHandlingAsyncQueryHandler.LOGGER.logErrorWithThrowable("handleMessage", "Worker exception!", e);
        } catch (SQLiteFullException e) {
            ExceptionHandlingAsyncQueryHandler.LOGGER.logErrorWithThrowable("handleMessage", "Worker exception!", e);
        }
    }
}
