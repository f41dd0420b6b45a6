// Stand-in for R8's string-concatenation, hash and log-message outlines (named app.text.StringFormat in the app's build).
package app.text;

import app.util.AppLogger;

public final class StringFormat {
    private StringFormat() {
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendField(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static StringBuilder buildDescription(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    /** prefix + number. */
    public static String concat(long number, String prefix) {
        return prefix + number;
    }

    /** prefix + number + suffix. */
    public static String concat(long number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    /** prefix + first + middle + second, e.g. "v" + 1 + " has been upgraded to v" + 2. */
    public static String concatInts(int first, int second, String prefix, String middle) {
        return prefix + first + middle + second;
    }

    public static String formatElapsed(long millis, String prefix, String suffix) {
        return prefix + millis + suffix;
    }

    public static String formatFields(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String formatIndexes(int first, int second, String prefix, String middle) {
        return prefix + first + middle + second;
    }

    public static int hashCombine(String value, int accumulated, int multiplier) {
        return (accumulated + value.hashCode()) * multiplier;
    }

    public static void logConcat(String prefix, String value, AppLogger logger, String methodName) {
        logger.logInfoVerbose(methodName, prefix + value);
    }

    public static void logJoined(String first, String second, String third, AppLogger logger, String methodName) {
        logger.logError(methodName, first + second + third);
    }

    public static void logPrefixed(String prefix, String value, AppLogger logger, String methodName) {
        logger.logInfoVerbose(methodName, prefix + value);
    }

    public static void logValue(String prefix, String value, AppLogger logger, String methodName) {
        logger.logInfoVerbose(methodName, prefix + value);
    }
}
