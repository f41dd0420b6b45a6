// Stand-in for R8's outlines (named format.StringFormat in the app's build): string concatenation,
// data class hash steps, log messages, and the null checks and names of enums R8 turned into ints.
package format;

import androidx.work.WorkInfo;

import app.util.AppLogger;

public final class StringFormat {
    // Names of the int-coded enums; the code of a value is its position + 1, 0 stands for null.
    private static final String[] CONNECTION_STATES = {"NONE", "WAITING", "IN_PROGRESS", "CONNECTED", "DISCONNECTED"};
    private static final String[] COMMUNICATION_TYPES = {"P2P", "RELAY", "FILE_TRANSFER", "UNKNOWN"};
    private static final String[] NETWORK_TYPES = {"WIFI", "CELLULAR", "VPN", "BLUETOOTH", "ETHERNET", "UNKNOWN"};

    private StringFormat() {
    }

    private static String enumName(String[] names, int code) {
        return code >= 1 && code <= names.length ? names[code - 1] : "null";
    }

    /** Kotlin's non-null parameter check for an enum R8 turned into an int (0 is null). */
    public static void checkParameter(int code, String name) {
        if (code == 0) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    public static void checkNotNull(int code, String name) {
        if (code == 0) {
            throw new NullPointerException(name);
        }
    }

    /** Name of a user connection state (UserSession.sessionStatus: 1 NONE ... 5 DISCONNECTED). */
    public static String describeState(int code) {
        return enumName(CONNECTION_STATES, code);
    }

    public static String stateName(int code) {
        return enumName(CONNECTION_STATES, code);
    }

    public static String communicationTypeName(int code) {
        return enumName(COMMUNICATION_TYPES, code);
    }

    public static String networkTypeName(int code) {
        return enumName(NETWORK_TYPES, code);
    }

    /** WorkInfo.State.isFinished: SUCCEEDED, FAILED or CANCELLED. */
    public static boolean isFinished(WorkInfo.State state) {
        return state.isFinished();
    }

    /** The same for a state R8 turned into an int (ordinal + 1). */
    public static boolean isFinished(int code) {
        WorkInfo.State[] states = WorkInfo.State.values();
        return code >= 1 && code <= states.length && states[code - 1].isFinished();
    }

    public static String append(StringBuilder builder, int number, String suffix) {
        return builder.append(number).append(suffix).toString();
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static void appendFields(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static void appendParts(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static void appendRequestHeaders(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static StringBuilder builderOf(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static StringBuilder builderOfFive(String first, String second, String third, String fourth, String fifth) {
        return builderOf(first, second, third, fourth, fifth);
    }

    public static StringBuilder startBuilder(String first, String second, String third, String fourth, String fifth) {
        return builderOf(first, second, third, fourth, fifth);
    }

    public static StringBuilder builderOfThree(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static String concat(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String concatStrings(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /** prefix + number + middle + last, e.g. "[" + 3 + "]service description received. Name = " + name. */
    public static String concat(int number, String prefix, String middle, String last) {
        return prefix + number + middle + last;
    }

    public static String formatInt(int number, String prefix, String middle, String last) {
        return prefix + number + middle + last;
    }

    /** prefix + number. */
    public static String concat(long number, String prefix) {
        return prefix + number;
    }

    /** prefix + first + middle + second, e.g. "fromIndex: " + 5 + " > toIndex: " + 2. */
    public static String concatInts(int first, int second, String prefix, String middle) {
        return prefix + first + middle + second;
    }

    public static String formatProgress(int first, int second, String prefix, String middle) {
        return prefix + first + middle + second;
    }

    /** prefix + number + suffix. */
    public static String formatLong(long number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String formatTiming(long number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String wrap(long number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String wrapNumber(long number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String join(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String numbered(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String surround(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    /** (accumulated + value.hashCode()) * multiplier, one step of a data class hashCode. */
    public static int hashStep(String value, int accumulated, int multiplier) {
        return (accumulated + value.hashCode()) * multiplier;
    }

    public static int hashString(String value, int accumulated, int multiplier) {
        return (accumulated + value.hashCode()) * multiplier;
    }

    public static void logConcat(String prefix, String value, AppLogger logger, String methodName) {
        logger.logInfoVerbose(methodName, prefix + value);
    }

    public static void logPrefixed(String prefix, String value, AppLogger logger, String methodName) {
        logger.logInfoVerbose(methodName, prefix + value);
    }

    public static void logTwoParts(String prefix, String value, AppLogger logger, String methodName) {
        logger.logInfoVerbose(methodName, prefix + value);
    }

    public static void logThreeParts(String first, String second, String third, AppLogger logger, String methodName) {
        logger.logInfoVerbose(methodName, first + second + third);
    }

    public static void logJoined(String first, String second, String third, AppLogger logger, String methodName) {
        logger.logError(methodName, first + second + third);
    }

    public static void logMessage(String first, String second, String third, AppLogger logger, String methodName) {
        logger.logError(methodName, first + second + third);
    }
}
