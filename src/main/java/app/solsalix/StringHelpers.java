/*
 * Static helpers for hash codes and log strings; each hash helper adds an offset to a hash and
 * multiplies, with int overflow wrapping.
 */
package app.solsalix;

import app.util.AppLogger;

public abstract class StringHelpers {
    /**
     * Example: hashCombine(5, 1, 31) = (5 + 1) * 31 = 186.
     */
    public static int hashCombine(int value, int offset, int multiplier) {
        return (value + offset) * multiplier;
    }

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false, so (0, 31, true) yields 38161.
     */
    public static int hashCombineBoolean(int offset, int multiplier, boolean value) {
        return (Boolean.hashCode(value) + offset) * multiplier;
    }

    public static int hashCombineLong(long value, int offset, int multiplier) {
        return (Long.hashCode(value) + offset) * multiplier;
    }

    public static String concatIntString(int value, String prefix) {
        return prefix + value;
    }

    public static String concatPair(String first, String second) {
        return first + second;
    }

    public static String concatTriple(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder buildString(String first, int firstValue, String second, int secondValue, String third) {
        StringBuilder sb = new StringBuilder(first);
        sb.append(firstValue);
        sb.append(second);
        sb.append(secondValue);
        sb.append(third);
        return sb;
    }

    /**
     * Passes on null and throws ClassCastException for any other value.
     */
    public static void requireNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    /**
     * tag, the last parameter, becomes the log tag; prefix plus message form the text.
     */
    public static void logError(String prefix, String message, AppLogger appLogger, String tag) {
        appLogger.logError(tag, prefix + message);
    }

    /**
     * Unlike the + helpers, a null first argument throws NullPointerException from the
     * StringBuilder constructor.
     */
    public static String concatStrings(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }
}
