/*
 * Measures named task durations per logger in process-wide maps guarded by one lock. startTiming
 * and stopTiming are paired per TaskRecord: nested starts are counted, and only the last matching
 * stop turns the elapsed time into a duration added to that key's running total. Each logger also
 * keeps the instant of its first start, which logTotalTime and logSummary use for overall wall
 * time. clearLogger drops all of a logger's entries, while logSummary only resets its start
 * instant; logTotalTime, logPartialResult and the stopTiming log line run only when the feature
 * flag is enabled.
 */
package perflog;

import logbuffer.LogConfig;

import sorting.KeyOrderComparator;

import app.util.AppLogger;
import app.util.FeatureFlags;

import timing.TaskRecord;

import kotlin.jvm.internal.Intrinsics;

import logging.LoggerFactory;

import upnp.server.PredicateAdapter;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.Temporal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class PerformanceLogger {

    static {
        LogConfig logConfig = AppLogger.eventLog;
    }

    public static final AppLogger logger = LoggerFactory.getLogger("PerformanceLogger", "UTILS");
    /**
     * Every method that touches the maps holds this lock, except removeEntriesForLogger, which
     * clearLogger calls while already holding it; LinkedHashMap does no synchronization of its
     * own.
     */
    public static final Object lock = new Object();
    /**
     * Start instant per TaskRecord of its outermost running timer; removed when that timer stops.
     */
    public static final LinkedHashMap startTimes = new LinkedHashMap();
    /**
     * First start instant per loggerId, set once by putIfAbsent and cleared by clearLogger or
     * logSummary.
     */
    public static final LinkedHashMap loggerStartTimes = new LinkedHashMap();
    /**
     * Most recent single completed duration per TaskRecord.
     */
    public static final LinkedHashMap durations = new LinkedHashMap();
    /**
     * Sum of all completed durations per TaskRecord, the value every log method reports.
     */
    public static final LinkedHashMap cumulativeDurations = new LinkedHashMap();
    /**
     * Nesting depth per TaskRecord; a missing entry counts as 0.
     */
    public static final LinkedHashMap timerCounts = new LinkedHashMap();

    /**
     * Removes every entry for loggerId from the four TaskRecord maps and its logger start, then
     * logs the remaining map sizes so leftovers from other loggers stay visible.
     */
    public static void clearLogger(String loggerId) {
        Intrinsics.checkNotNullParameter(loggerId, "loggerId");
        synchronized (lock) {
            LinkedHashMap instantMap = startTimes;
            removeEntriesForLogger(loggerId, instantMap);
            LinkedHashMap durationMap = durations;
            removeEntriesForLogger(loggerId, durationMap);
            LinkedHashMap cumulativeMap = cumulativeDurations;
            removeEntriesForLogger(loggerId, cumulativeMap);
            LinkedHashMap timerCountMap = timerCounts;
            removeEntriesForLogger(loggerId, timerCountMap);
            loggerStartTimes.remove(loggerId);
            logger.logInfoVerbose("clear", "InstantMap size: " + instantMap.size() + ", DurationMap size: " + durationMap.size() + ", CumulativeDurationMap size: " + cumulativeMap.size() + ", TimerCountByKey size: " + timerCountMap.size());
        }
    }

    /**
     * Expects the caller to hold lock; removeIf on the entry set view removes the matching entries
     * from the map itself.
     */
    public static void removeEntriesForLogger(String loggerId, LinkedHashMap map) {
        Set set = map.entrySet();
        LoggerIdFilter loggerIdFilter = new LoggerIdFilter(loggerId);
        set.removeIf(new PredicateAdapter(3, loggerIdFilter));
    }

    public static void logPartialResult(TaskRecord key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (FeatureFlags.isEnabled()) {
            synchronized (lock) {
                LinkedHashMap cumulativeMap = cumulativeDurations;
                Duration zero = Duration.ZERO;
                Intrinsics.checkNotNullExpressionValue(zero, "ZERO");
                // A key that was never stopped reports 0 ms through the ZERO default.
                Duration cumulative = (Duration) cumulativeMap.getOrDefault(key, zero);
                // Nanoseconds divided by 1,000,000 as a float give milliseconds, e.g. 2,500,000 ns
                // prints as 2.5 ms.
                logger.logInfoVerbose("logPartialResults", "[" + key.name + "] " + cumulative.toNanos() / 1000000.0f + " ms");
            }
        }
    }

    /**
     * Logs each total for the logger, then the time since its first start; it does not reset that
     * start, so repeated calls keep measuring from the same instant.
     */
    public static void logTotalTime(String loggerId) {
        Intrinsics.checkNotNullParameter(loggerId, "loggerId");
        if (FeatureFlags.isEnabled()) {
            synchronized (lock) {
                LinkedHashMap filtered = new LinkedHashMap();
                for (Map.Entry entry : (Set<Map.Entry>) cumulativeDurations.entrySet()) {
                    if (Intrinsics.areEqual(((TaskRecord) entry.getKey()).loggerId, loggerId)) {
                        filtered.put(entry.getKey(), entry.getValue());
                    }
                }
                for (Map.Entry entry : (Set<Map.Entry>) filtered.entrySet()) {
                    TaskRecord key = (TaskRecord) entry.getKey();
                    Duration duration = (Duration) entry.getValue();
                    Intrinsics.checkNotNullParameter(duration, "duration");
                    logger.logInfoVerbose("logPartialResults", key.loggerId + " [" + key.name + "] " + duration.toNanos() / 1000000.0f + " ms");
                }
                Instant now = Instant.now();
                // With no recorded start, now serves as both ends and the total is 0 ms.
                Duration between = Duration.between((Temporal) loggerStartTimes.getOrDefault(loggerId, now), now);
                AppLogger appLogger = logger;
                Intrinsics.checkNotNull(between);
                appLogger.logInfoVerbose("logPartialResults", loggerId + " TOTAL TIME: " + between.toNanos() / 1000000.0f + " ms");
            }
        }
    }

    /**
     * Runs whatever the feature flag says, and removes the logger's start instant, so the next
     * startTiming for that logger begins a new overall total.
     */
    public static void logSummary(String loggerId) {
        Intrinsics.checkNotNullParameter(loggerId, "loggerId");
        synchronized (lock) {
            HashMap totals = new HashMap();
            LinkedHashMap cumulative = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) cumulativeDurations.entrySet()) {
                if (Intrinsics.areEqual(((TaskRecord) entry.getKey()).loggerId, loggerId)) {
                    cumulative.put(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry entry : (Set<Map.Entry>) cumulative.entrySet()) {
                TaskRecord key = (TaskRecord) entry.getKey();
                Duration duration = (Duration) entry.getValue();
                String label = key.loggerId + " [" + key.name + "]";
                Duration zero = Duration.ZERO;
                Intrinsics.checkNotNullExpressionValue(zero, "ZERO");
                // Records with the same loggerId and name share a label and are summed; e.g. two
                // such records at 3 ms and 4 ms print a single line of 7 ms.
                totals.put(label, ((Duration) totals.getOrDefault(label, zero)).plus(duration));
            }
            // The tree map orders the lines by label with the given comparator, since HashMap
            // iteration has no fixed order.
            TreeMap treeMap = new TreeMap(new KeyOrderComparator(1));
            treeMap.putAll(totals);
            for (Map.Entry entry : (Set<Map.Entry>) treeMap.entrySet()) {
                String label = (String) entry.getKey();
                Duration duration = (Duration) entry.getValue();
                AppLogger appLogger = logger;
                Intrinsics.checkNotNull(duration);
                appLogger.logInfoVerbose("logSummaryResults", label + " " + (duration.toNanos() / 1000000.0f) + " ms");
            }
            Instant now = Instant.now();
            Duration total = Duration.between((Temporal) loggerStartTimes.getOrDefault(loggerId, now), now);
            loggerStartTimes.remove(loggerId);
            AppLogger appLogger = logger;
            Intrinsics.checkNotNull(total);
            appLogger.logInfoVerbose("logSummaryResults", loggerId + " TOTAL DURATION: " + (total.toNanos() / 1000000.0f) + " ms");
        }
    }

    /**
     * Only the outermost start records the instant; nested starts just raise the count, e.g. two
     * starts leave the count at 2 with the first instant kept.
     */
    public static void startTiming(TaskRecord key) {
        Intrinsics.checkNotNullParameter(key, "key");
        synchronized (lock) {
            LinkedHashMap timerCountByKey = timerCounts;
            Integer timerCount = (Integer) timerCountByKey.get(key);
            if (timerCount == null) {
                timerCount = 0;
            }
            if (timerCount.intValue() == 0) {
                Instant startTime = Instant.now();
                startTimes.put(key, startTime);
                // putIfAbsent keeps the logger's earliest start across all its keys until that
                // start is cleared.
                loggerStartTimes.putIfAbsent(key.loggerId, startTime);
            }
            timerCountByKey.put(key, Integer.valueOf(timerCount.intValue() + 1));
        }
    }

    /**
     * A stop at count 0 does nothing, so extra stops cannot drive the count negative or record a
     * duration.
     */
    public static void stopTiming(TaskRecord key) {
        Intrinsics.checkNotNullParameter(key, "key");
        synchronized (lock) {
            LinkedHashMap timerCountByKey = timerCounts;
            Integer timerCount = (Integer) timerCountByKey.get(key);
            if (timerCount == null) {
                timerCount = 0;
            }
            int intValue = timerCount.intValue();
            if (intValue > 0) {
                // Only the last nested stop for this key records the elapsed time
                if (intValue == 1) {
                    Instant now = Instant.now();
                    LinkedHashMap instantMap = startTimes;
                    // If no start instant exists the duration is 0, since now serves as both ends.
                    Duration duration = Duration.between((Temporal) instantMap.getOrDefault(key, now), now);
                    durations.put(key, duration);
                    LinkedHashMap cumulativeMap = cumulativeDurations;
                    Duration zero = Duration.ZERO;
                    Intrinsics.checkNotNullExpressionValue(zero, "ZERO");
                    cumulativeMap.put(key, ((Duration) cumulativeMap.getOrDefault(key, zero)).plus(duration));
                    // Removing the start lets the next outermost startTiming record a fresh
                    // instant.
                    instantMap.remove(key);
                    if (FeatureFlags.isEnabled()) {
                        AppLogger appLogger = logger;
                        Intrinsics.checkNotNull(duration);
                        appLogger.logInfoVerbose("stopTiming", "[" + key.name + "] time " + duration.toNanos() / 1000000.0f + " ms");
                    }
                }
                timerCountByKey.put(key, Integer.valueOf(intValue - 1));
            }
        }
    }
}
