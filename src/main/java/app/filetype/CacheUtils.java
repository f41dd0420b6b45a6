/*
 * Schedules ClearCacheWorker to run six hours after the call, under the unique work name
 * "ClearCacheWork", with a one-hour retry backoff. The method logs the external folder path and
 * builds a work request. It writes the backoff policy and a range-checked backoff delay into the
 * request's spec, rejects an initial delay that would overflow the clock, and then hands a
 * one-element list to the enqueuer.
 */
package app.filetype;

import android.content.Context;

import app.transfer.FileUtils;
import app.util.AppLogger;

import request.WorkRequestBuilder;

import com.samsung.android.aware.service.fileshare.utility.ClearCacheWorker;

import work.WorkLogger;
import work.constraints.WorkRequestRecord;

import scheduling.WorkEnqueuer;
import scheduling.WorkScheduler;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.TimeUnit;

import lists.ListUtils;

import logging.LoggerFactory;

import spec.WorkSpecModel;

public abstract class CacheUtils {

    public static final AppLogger logger = LoggerFactory.create("CacheUtils", "UTILS");

    public static final void scheduleClearCache(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String message = "path : ".concat(FileUtils.getExternalFolder(context, null));
        logger.logInfoVerbose("scheduleClearCacheFolderPastSixHours", message);
        WorkRequestBuilder builder = new WorkRequestBuilder(ClearCacheWorker.class);
        TimeUnit unit = TimeUnit.HOURS;
        Intrinsics.checkNotNullParameter(unit, "timeUnit");
        builder.backoffCriteriaSet = true;
        WorkSpecModel workSpec = (WorkSpecModel) builder.workSpec;
        workSpec.backoffPolicy = 2;
        // One hour is 3,600,000 ms, which lies inside the 10,000 to 18,000,000 ms range, so
        // neither warning is logged and the clamp below leaves the value unchanged.
        long backoffDelay = unit.toMillis(1L);
        String tag = WorkSpecModel.TAG;
        if (backoffDelay > 18000000L) {
            WorkLogger.get().warning(tag, "Backoff delay duration exceeds maximum value");
        }
        if (backoffDelay < 10000L) {
            WorkLogger.get().warning(tag, "Backoff delay duration less than minimum value");
        }
        // Backoff delay is clamped to the range 10 s .. 5 h.
        if (backoffDelay < 10000L) {
            backoffDelay = 10000L;
        } else if (backoffDelay > 18000000L) {
            backoffDelay = 18000000L;
        }
        workSpec.backoffDelayDuration = backoffDelay;
        ((WorkSpecModel) builder.workSpec).initialDelay = unit.toMillis(6L);
        // Rejects any delay that would pass Long.MAX_VALUE when added to the current time in
        // milliseconds.
        if (Long.MAX_VALUE - System.currentTimeMillis() <= ((WorkSpecModel) builder.workSpec).initialDelay) {
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }
        WorkRequestRecord request = builder.build();
        WorkScheduler scheduler = WorkScheduler.getInstance(context);
        List list = ListUtils.listOf(request);
        new WorkEnqueuer(scheduler, "ClearCacheWork", 1, list).enqueue();
    }
}
