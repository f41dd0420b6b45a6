/*
 * Logs the throughput of one transfer under the FILESHARE tag. logProgress reports the bytes moved
 * since the previous progress line and is throttled by elapsed time. logFinished reports the total
 * measured from construction. Both methods share lastLogTime and lastTransferred, and delta =
 * transferred - lastTransferred, so the values passed in must be cumulative totals.
 */
package app.transfer;

import logbuffer.LogConfig;

import app.util.AppLogger;
import app.util.CommonUtils;
import app.util.NetworkUtils;

import java.util.Arrays;
import java.util.Locale;

import logging.LoggerFactory;

public final class TransferRateLogger {
    public static final AppLogger LOG;
    public final LoggerFactory formatter;
    /**
     * Time of the last progress line; it starts at startTime, so the first interval is measured
     * from construction.
     */
    public long lastLogTime;
    /**
     * Cumulative byte count at the last progress line; it starts at 0.
     */
    public long lastTransferred;
    public final String transferName;
    public final long startTime;
    public final String direction;

    public TransferRateLogger(PeerRole role, String str) {
        this.transferName = str;
        this.startTime = System.currentTimeMillis();
        this.lastLogTime = this.startTime;
        this.formatter = new LoggerFactory(19);
        // Any role other than RECEIVER, including null, is logged as "sent".
        this.direction = role == PeerRole.RECEIVER ? "received" : "sent";
    }

    public final void logFinished(long transferred) {
        long duration = System.currentTimeMillis() - this.startTime;
        LoggerFactory loggerFactory = this.formatter;
        loggerFactory.getClass();
        Locale locale = LoggerFactory.getLocale();
        String amount = CommonUtils.formatBytes(transferred);
        // Converts milliseconds to fractional seconds, so 1500 ms prints as 1.500 s with the %.3f
        // format.
        double seconds = duration / 1000.0;
        String throughput = NetworkUtils.formatThroughput(transferred, duration);
        // String.valueOf turns a null transferName into the text "null" instead of failing.
        String msg = String.format(locale, "[%s] FINISHED: %s %s in %.3f s (%s)", Arrays.copyOf(new Object[]{String.valueOf(this.transferName), amount, this.direction, Double.valueOf(seconds), throughput}, 5));
        LOG.logInfoVerbose("logTransferRate", msg);
    }

    public final void logProgress(long transferred) {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - this.lastLogTime;
        // progress is logged at most every 50 ms
        if (elapsed >= 50) {
            // Calls that arrive sooner change nothing, so their bytes fold into the next line.
            // With 1000 bytes logged before and 3000 now after 80 ms, delta is 2000 over 80 ms.
            long delta = transferred - this.lastTransferred;
            this.lastTransferred = transferred;
            this.lastLogTime = currentTime;
            LoggerFactory loggerFactory = this.formatter;
            loggerFactory.getClass();
            Locale locale = LoggerFactory.getLocale();
            String amount = CommonUtils.formatBytes(delta);
            String throughput = NetworkUtils.formatThroughput(delta, elapsed);
            String msg = String.format(locale, "[%s] %s %s in %d ms (%s)", Arrays.copyOf(new Object[]{String.valueOf(this.transferName), amount, this.direction, Long.valueOf(elapsed), throughput}, 5));
            LOG.logVerbose("logTransferRate", msg);
        }
    }

    static {
        LogConfig logConfig = AppLogger.eventLog;
        LOG = LoggerFactory.createLogger("TransferRateInfo", "FILESHARE");
    }
}
