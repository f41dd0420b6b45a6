// Stand-in for an R8 outline of a Kotlin data class hashCode step (named util.StringFormat in the app's build).
package util;

public final class StringFormat {
    private StringFormat() {
    }

    /** (accumulated + value.hashCode()) * multiplier; a null value throws like the inlined code. */
    public static int combineHash(String value, int accumulated, int multiplier) {
        return (accumulated + value.hashCode()) * multiplier;
    }
}
