// Stand-in for R8's string-concatenation, hash and log-message outlines (named app.format.StringFormat in the app's build).
package app.format;

import app.util.AppLogger;

public final class StringFormat {
    private StringFormat() {
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static String appendValue(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static StringBuilder builderOf(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    /** (accumulated + value.hashCode()) * multiplier, one step of a data class hashCode. */
    public static int combineHash(String value, int accumulated, int multiplier) {
        return (accumulated + value.hashCode()) * multiplier;
    }

    public static int hashCombineString(String value, int accumulated, int multiplier) {
        return (accumulated + value.hashCode()) * multiplier;
    }

    /** prefix + number + suffix, e.g. "it took " + 12 + " ms". */
    public static String concat(long number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String format(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String formatElapsed(long millis, String prefix, String suffix) {
        return prefix + millis + suffix;
    }

    public static String formatAll(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static void logConcat(String first, String second, String third, AppLogger logger, String methodName) {
        logger.logError(methodName, first + second + third);
    }

    public static void logFailure(String first, String second, String third, AppLogger logger, String methodName) {
        logger.logError(methodName, first + second + third);
    }
}
