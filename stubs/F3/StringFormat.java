// Stand-in for R8's string-concatenation outlines (named F3.StringFormat in the app's build).
package F3;

public final class StringFormat {
    private StringFormat() {
    }

    /** A builder holding first + second + third. */
    public static StringBuilder l(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    /** Appends two more pieces and returns the whole text. */
    public static String k(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
