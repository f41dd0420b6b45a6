/*
 * Tells whether more than intervalMillis has passed since startTime, which callers must set
 * directly before asking.
 */
package app.util;

import logging.LoggerFactory;

public final class IntervalChecker {
    public static final AppLogger logger = LoggerFactory.createLogger("IntervalChecker", "UTILS");
    public long startTime;
    public final int intervalMillis;
    public final String tag;

    public IntervalChecker(int intervalMillis, String tag) {
        this.intervalMillis = intervalMillis;
        this.tag = tag;
    }

    /**
     * A zero startTime only logs a warning, and the check then measures from epoch zero and
     * reports passed. The comparison is strict: with startTime 10000 and 500 ms it turns true at
     * 10501.
     */
    public final boolean isTimePassed() {
        if (this.startTime == 0) {
            logger.logWarning("isTimePassed", "[" + this.tag + "] Do not set start time");
        }
        boolean passed = System.currentTimeMillis() - this.startTime > ((long) this.intervalMillis);
        if (passed) {
            logger.logInfoVerbose("isTimePassed", "[" + this.tag + "] passed");
        }
        return passed;
    }
}
