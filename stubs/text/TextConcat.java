// Stand-in for an R8 string-concatenation outline (named text.TextConcat in the app's build).
package text;

public final class TextConcat {
    private TextConcat() {
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
