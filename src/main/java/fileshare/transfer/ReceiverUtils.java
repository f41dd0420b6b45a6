/*
 * Static helpers for received files. They start an asynchronous removal of a saved transfer state,
 * synchronously clear leftover receive caches, and mark a media item with a fixed owner package
 * name.
 */
package fileshare.transfer;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;

import app.util.AppLogger;
import app.util.ShareLiveInboundUtils;

import app.future.ShareUtils;
import logging.LoggerFactory;
import app.rx.observers.SubscriptionHolder;
import app.rx.operators.RunnableCompletable;
import app.rx.scheduling.WorkerPools;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class ReceiverUtils {
    public static final AppLogger LOG = LoggerFactory.create("ReceiverUtils", "FILESHARE");

    public static final void deleteSavedStateAsync(long stateId, Context context) {
        // Returns at once. The type 0 CleanupTask is wrapped in a completable that runs on
        // WorkerPools.IO, and the subscriber is built around a type 1 CleanupTask for the same id.
        new RunnableCompletable(new CleanupTask(stateId, context)).runOn(WorkerPools.IO).subscribe(new SubscriptionHolder(new CleanupTask(context, stateId, 1)));
    }

    /**
     * Deletes the cache folders that earlier receives left behind (their request ids are kept by
     * CacheFolderUtils) together with those requests' sender session rows. Runs on the caller's
     * thread.
     */
    public static final void clearCache(Context context, TransferStateDb transferStateDb) throws InterruptedException {
        // The LinkedHashSet drops duplicate request ids while keeping the order CacheFolderUtils
        // returned.
        LinkedHashSet<String> requestIds = new LinkedHashSet<>(CacheFolderUtils.getCacheFolders(context));
        LOG.logInfoVerbose("clearCache", "requestIds : " + requestIds);
        new ClearCacheTask(requestIds, context, transferStateDb, 0).run();
    }

    /**
     * Applies a single update to uri that sets owner_package_name, sent through applyBatch to the
     * "media" authority. A null uri is only logged. Any exception from the batch is logged and
     * swallowed, so callers never see a failure.
     */
    public static void setOwnerPackageName(Context context, Uri uri) {
        AppLogger appLogger = LOG;
        if (uri != null) {
            ContentProviderOperation.Builder newUpdate = ContentProviderOperation.newUpdate(uri);
            Intrinsics.checkNotNullExpressionValue(newUpdate, "newUpdate(...)");
            ContentValues contentValues = new ContentValues();
            AppLogger appLogger2 = ShareLiveInboundUtils.log;
            contentValues.put("owner_package_name", "com.samsung.android.app.sharelive");
            newUpdate.withValues(contentValues);
            try {
                context.getContentResolver().applyBatch("media", new ArrayList(ShareUtils.asSingletonList(newUpdate.build())));
                return;
            } catch (Exception e) {
                appLogger.logErrorWithThrowable("setOwnerPackageName", "could not set owner for uri", e);
                return;
            }
        }
        appLogger.logDebug("setOwnerPackageName", "skip because uri is null");
    }
}
