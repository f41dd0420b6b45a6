/*
 * Runs as a WorkManager job that clears receiver cache data, but only while ReceiverService
 * reports that it is not running. When the service is running the job asks WorkManager to retry
 * later, and any exception ends it with failure, which is not retried.
 */
package com.samsung.android.aware.service.fileshare.utility;

import W.j_2;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fileshare.transfer.ReceiverUtils;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import logging.LoggerFactory;

import app.util.AppLogger;

public final class ClearCacheWorker extends Worker {
    public final Context context;
    public static final AppLogger logger = LoggerFactory.getLogger("ClearCacheWorker", "FILESHARE");

    public ClearCacheWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        Context ctx = context;
        try {
            if (!ReceiverService.serviceRunning) {
               logger.logInfoVerbose("doWork", "Clear cache after 6h");
                // Passes the context plus the TransferStateDb that the j_2 call chain returns for
                // "transfer_state.db"; a failed cast or a failed clear falls through to the catch
                // block.
                ReceiverUtils.clearCache(
                        ctx,
                        (TransferStateDb) j_2.a(ctx, TransferStateDb.class, "transfer_state.db")
                                .b());
                return ListenableWorker.Result.success();
            }
            else {
                logger.logInfoVerbose("doWork", "Service is running, retry later.");
                // Retry lets WorkManager reschedule the job under its backoff policy instead of
                // dropping it.
                return ListenableWorker.Result.retry();
            }
        } catch (Exception e) {
            logger.logErrorWithThrowable("doWork", "Fail", e);
            return ListenableWorker.Result.failure();
        }
    }
}
