/*
 * Writes tagged log lines to Android logcat and keeps copies of some of them in static buffers
 * that dump prints later. Each instance holds an owner, an app tag and an instance id, and every
 * line reads owner.method - id message. The message goes through MaskUtils.maskMessage first,
 * except in logDebug. The fixed logLevel of 5 decides which writers reach logcat: errors need 1,
 * warnings 2, logInfoVerbose 3, debug 4, verbose 5 and the detail branch of logMessage 6. The many
 * short-named methods near the end all hand on to these core writers.
 */
package app.util;

import android.util.Log;

import logbuffer.LogConfig;
import logging.LoggerFactory;

import java.io.PrintWriter;
import java.util.LinkedList;

public final class AppLogger {
    /**
     * Read only by logMessage: when true, logMessage takes its plain branch and drops the detail
     * at any level.
     */
    public static boolean suppressLog;
    /**
     * The buffers are static, so every AppLogger instance appends to the same ones. eventLog is
     * printed by dump, but no method in this class adds to it.
     */
    public static final LogConfig eventLog = new LogConfig(300);
    public static final LogConfig errorLog = new LogConfig(200);
    public static final LogConfig senderLog = new LogConfig(200);
    public static final LogConfig receiverLog = new LogConfig(200);
    public static final LogConfig auxiliaryLog;
    /**
     * Shared by all instances and not final. It goes into LoggerFactory.buildTag for every line,
     * so changing it changes the tag of all later lines from every instance.
     */
    public static String tagPrefix;
    /**
     * Set to 5 in the static block and final. So the level-6 branch of logMessage never runs,
     * while logDebug and logVerbose always pass their checks.
     */
    public static final Integer logLevel;
    /**
     * Per-instance guard held while dump prints. A nested dump on the same instance writes a debug
     * line instead of printing the buffers again.
     */
    public boolean dumping;
    public final String owner;
    public final String appTag;
    public final String instanceId;

    static {
        new LinkedList<>();
        auxiliaryLog = new LogConfig(200);
        tagPrefix = "";
        logLevel = 5;
    }

    public AppLogger(String owner, String appTag, String instanceId) {
        this.owner = owner;
        this.appTag = appTag;
        this.instanceId = instanceId;
    }

    public final void logInfo(String methodName, String message) {
        // Not gated by logLevel. Example: owner "Sender", method "start", id "7" and message "ok"
        // give the logcat text "Sender.start - 7 ok" and the buffer entry "<tag>.Sender.start - 7
        // ok".
        Log.i(LoggerFactory.buildTag(this.appTag, tagPrefix), this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
        receiverLog.add(LoggerFactory.buildTag(this.appTag, tagPrefix) + '.' + this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
    }

    public final void logInfoBuffered(String methodName, String message) {
        Log.i(LoggerFactory.buildTag(this.appTag, tagPrefix), this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
        // Same text as logInfo, but the copy goes to senderLog instead of receiverLog.
        senderLog.add(LoggerFactory.buildTag(this.appTag, tagPrefix) + '.' + this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
    }

    public final void logDebug(String methodName, String message) {
        if (logLevel.intValue() >= 4) {
            // The message is not masked here, unlike in the other writers.
            Log.d(LoggerFactory.buildTag(this.appTag, tagPrefix), this.owner + '.' + methodName + " - " + this.instanceId + ' ' + message);
        }
    }

    // type selects the sender buffer ("CP"), the receiver buffer ("CD") or both ("CP_CD").
    public final void logUpnpServerCheck(String message, String type) {
        // Always written to logcat, and with a fixed method name in the text rather than one the
        // caller supplies.
        Log.i(LoggerFactory.buildTag(this.appTag, tagPrefix), this.owner + ".checkUpnpServers - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
        // Compares the hash first, then calls equals. 2157 and 2145 are the hash codes of "CP" and
        // "CD", and 64352627 is that of "CP_CD". Any other type, including one in different case,
        // reaches logcat only. A null type throws NullPointerException here, after the logcat line
        // is already written.
        int hashCode = type.hashCode();
        if (hashCode != 2157) {
            if (hashCode != 2145) {
                if (hashCode == 64352627 && type.equals("CP_CD")) {
                    senderLog.add(LoggerFactory.buildTag(this.appTag, tagPrefix) + '.' + this.owner + ".checkUpnpServers - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
                    receiverLog.add(LoggerFactory.buildTag(this.appTag, tagPrefix) + '.' + this.owner + ".checkUpnpServers - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
                }
            } else if (type.equals("CD")) {
                receiverLog.add(LoggerFactory.buildTag(this.appTag, tagPrefix) + '.' + this.owner + ".checkUpnpServers - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
            }
        } else if (type.equals("CP")) {
            senderLog.add(LoggerFactory.buildTag(this.appTag, tagPrefix) + '.' + this.owner + ".checkUpnpServers - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
        }
    }

    public final void logError(String methodName, String message) {
        if (logLevel.intValue() >= 1) {
            Log.e(LoggerFactory.buildTag(this.appTag, tagPrefix), this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
            errorLog.add(LoggerFactory.buildTag(this.appTag, tagPrefix) + '.' + this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
        }
    }

    public final void logErrorWithThrowable(String methodName, String message, Throwable throwable) {
        if (logLevel.intValue() >= 1) {
            Log.e(LoggerFactory.buildTag(this.appTag, tagPrefix), this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message), throwable);
            // The buffer keeps only the throwable's toString after " [Throwable]", while logcat
            // receives the throwable itself and with it the stack trace.
            errorLog.add(LoggerFactory.buildTag(this.appTag, tagPrefix) + '.' + this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message) + " [Throwable]" + throwable);
        }
    }

    public final void logInfoVerbose(String methodName, String message) {
        if (logLevel.intValue() >= 3) {
            Log.i(LoggerFactory.buildTag(this.appTag, tagPrefix), this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
        }
    }

    public final void logMessage(String methodName, String message, String detail) {
        String detailText = "";
        // With logLevel at 5 this test fails, so the else branch logs only the masked message and
        // leaves out the detail. At level 6 or above, a null detail prints as an empty string
        // after the message.
        if (!suppressLog && logLevel.intValue() >= 6) {
            String tag = LoggerFactory.buildTag(this.appTag, tagPrefix);
            String ownerName = this.owner;
            String maskedMessage = MaskUtils.maskMessage(message);
            String maskedDetail = detail != null ? MaskUtils.maskMessage(detail) : null;
            if (maskedDetail != null) {
                detailText = maskedDetail;
            }
            Log.i(tag, ownerName + '.' + methodName + " - " + this.instanceId + ' ' + maskedMessage + ' ' + detailText);
        } else if (logLevel == null || logLevel.intValue() != 0) {
            Log.i(LoggerFactory.buildTag(this.appTag, tagPrefix), this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
        }
    }

    public final void logVerbose(String methodName, String message) {
        if (logLevel.intValue() >= 5) {
            Log.v(LoggerFactory.buildTag(this.appTag, tagPrefix), this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
        }
    }

    public final void logWarning(String methodName, String message) {
        if (logLevel.intValue() >= 2) {
            Log.w(LoggerFactory.buildTag(this.appTag, tagPrefix), this.owner + '.' + methodName + " - " + this.instanceId + ' ' + MaskUtils.maskMessage(message));
        }
    }

    public final void dump(PrintWriter printWriter) {
        if (!dumping) {
            dumping = true;
            printWriter.println("AllshareServiceDump_FSA");
            printWriter.println("");
            printWriter.println("Error Log");
            errorLog.printTo(printWriter);
            printWriter.println("SenderService");
            printWriter.println("Last Log");
            senderLog.printTo(printWriter);
            printWriter.println("ReceiverService");
            printWriter.println("Last Log");
            receiverLog.printTo(printWriter);
            printWriter.println("Event Log(Sender)");
            eventLog.printTo(printWriter);
            dumping = false;
        } else if (logLevel.intValue() >= 4) {
            // Reached only on a nested call on the same instance, and only when logLevel is at
            // least 4.
            Log.d(LoggerFactory.buildTag((String) null, tagPrefix), "DLog.printDalvoVexDump - already printDalvoVexDump");
        }
    }

    public final void logWithoutDetail(String methodName, String message) {
        // The text goes in as the detail with an empty message, and logMessage prints the detail
        // only on its level-6 branch.
        logMessage(methodName, "", message);
    }

    // The same logger is called under other names in parts of the code; each hands on to the
    // level written above.
    public static AppLogger create(String owner, String appTag) {
        // Both factory methods pass the same arguments to LoggerFactory.create, so they are
        // interchangeable.
        return LoggerFactory.create(owner, appTag);
    }

    public static AppLogger getLogger(String owner, String appTag) {
        return LoggerFactory.create(owner, appTag);
    }

    public final void info(String methodName, String message) {
        // info and log both map to logInfoVerbose, so they need level 3 and add nothing to any
        // buffer, unlike logInfo.
        logInfoVerbose(methodName, message);
    }

    public final void log(String methodName, String message) {
        logInfoVerbose(methodName, message);
    }

    public final void debug(String methodName, String message) {
        logDebug(methodName, message);
    }

    public final void warn(String methodName, String message) {
        logWarning(methodName, message);
    }

    public final void error(String methodName, String message) {
        logError(methodName, message);
    }

    /**
     * The string form of e is the same as error and logError.
     */
    public final void e(String methodName, String message) {
        logError(methodName, message);
    }

    public final void verbose(String methodName, String message) {
        logVerbose(methodName, message);
    }

    // A notable step of a transfer: logged at info level and kept in the sender buffer.
    public final void notice(String methodName, String message) {
        logInfoBuffered(methodName, message);
    }

    // Forms with a lazily built message, as the Kotlin callers write them: log.i("tag") { "..." }.

    public final void i(String methodName, kotlin.jvm.functions.Function0<String> message) {
        // message.invoke() runs on every call, before the delegate checks logLevel, so the lambda
        // is always evaluated.
        logInfoVerbose(methodName, message.invoke());
    }

    public final void d(String methodName, kotlin.jvm.functions.Function0<String> message) {
        logDebug(methodName, message.invoke());
    }

    public final void w(String methodName, kotlin.jvm.functions.Function0<String> message) {
        logWarning(methodName, message.invoke());
    }

    public final void e(String methodName, kotlin.jvm.functions.Function0<String> message) {
        logError(methodName, message.invoke());
    }

    /**
     * All three overloads reach logErrorWithThrowable. The two-argument form logs an empty message
     * along with the throwable.
     */
    public final void logError(String methodName, String message, Throwable throwable) {
        logErrorWithThrowable(methodName, message, throwable);
    }

    public final void logErrorWithThrowable(String methodName, Throwable throwable) {
        logErrorWithThrowable(methodName, "", throwable);
    }

    public final void logException(String methodName, String message, Throwable throwable) {
        logErrorWithThrowable(methodName, message, throwable);
    }

    public final boolean isErrorEnabled() {
        // Always true while logLevel is fixed at 5.
        return logLevel.intValue() >= 1;
    }
}
