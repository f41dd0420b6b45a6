// Stand-in for the header checks of OkHttp's Headers companion (its readable name in the app's
// build); hands on to okhttp3.Headers, which does the same checks.
package app.http;

import okhttp3.Headers;

public final class HeaderChecks {
    private HeaderChecks() {
    }

    /**
     * Throws IllegalArgumentException for an empty name or one with characters outside '!'..'~'.
     */
    public static void checkName(String name) {
        Headers.of(name, "");
    }

    /** Throws IllegalArgumentException for a value with control characters other than tab. */
    public static void checkValue(String value, String name) {
        Headers.of(name, value);
    }
}
