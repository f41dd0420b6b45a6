// Stand-in for R8's string-concatenation, hash and log-message outlines (named strings.StringFormat in the app's build).
package strings;

import app.util.AppLogger;

public final class StringFormat {
    // RCF user connection states; the code of a state is its position + 1, 0 stands for null.
    private static final String[] CONNECTION_STATES = {"NONE", "WAITING", "IN_PROGRESS", "CONNECTED", "DISCONNECTED"};

    private StringFormat() {
    }

    /** Name of a user connection state R8 turned into an int. */
    public static String stateName(int code) {
        return code >= 1 && code <= CONNECTION_STATES.length ? CONNECTION_STATES[code - 1] : "null";
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static String appendIntAndClose(StringBuilder builder, int number, String suffix) {
        return builder.append(number).append(suffix).toString();
    }

    public static String appendLabeled(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String finishMessage(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static StringBuilder builder(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static StringBuilder createBuilder(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static StringBuilder buildParts(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static StringBuilder createStringBuilder(String first, String second, String third, String fourth, String fifth) {
        return buildParts(first, second, third, fourth, fifth);
    }

    public static StringBuilder newBuilder(String first, String second, String third, String fourth, String fifth) {
        return buildParts(first, second, third, fourth, fifth);
    }

    public static String concat(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /** prefix + number + middle + last, e.g. "Get next TCP session! Session[" + 3 + "] Packet : " + packet. */
    public static String format(int number, String prefix, String middle, String last) {
        return prefix + number + middle + last;
    }

    public static String formatCode(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String formatId(long number, String prefix) {
        return prefix + number;
    }

    /** (accumulated + value.hashCode()) * multiplier, one step of a data class hashCode. */
    public static int hashStep(String value, int accumulated, int multiplier) {
        return (accumulated + value.hashCode()) * multiplier;
    }

    public static void logConcat(String first, String second, String third, AppLogger logger, String methodName) {
        logger.logError(methodName, first + second + third);
    }

    public static void logWithPrefix(String prefix, String value, AppLogger logger, String methodName) {
        logger.logInfoVerbose(methodName, prefix + value);
    }
}
