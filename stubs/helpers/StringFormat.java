// Stand-in for R8's string-concatenation and log-message outlines (named helpers.StringFormat in the app's build).
package helpers;

import app.util.AppLogger;

public final class StringFormat {
    private StringFormat() {
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String format(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static void logError(String first, String second, String third, AppLogger logger, String methodName) {
        logger.logError(methodName, first + second + third);
    }
}
