// Stand-in for an R8 string-concatenation outline (named text.StringBuilders in the app's build).
package text;

public final class StringBuilders {
    private StringBuilders() {
    }

    /** A builder holding first + a + second + b + third. */
    public static StringBuilder of(String first, int a, String second, int b, String third) {
        return new StringBuilder().append(first).append(a).append(second).append(b).append(third);
    }
}
