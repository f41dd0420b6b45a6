package logs;

import app.util.AppLogger;

/**
 * R8 outline of a logging call: the message is two pieces joined, written as an error.
 */
public final class LogHelpers {
    private LogHelpers() {
    }

    public static void logPair(String prefix, String value, AppLogger logger, String methodName) {
        logger.logError(methodName, prefix + value);
    }
}
