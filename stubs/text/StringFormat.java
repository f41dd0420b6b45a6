// Stand-in for R8's string-concatenation outlines (named text.StringFormat in the app's build).
package text;

public final class StringFormat {
    private StringFormat() {
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static void appendPairs(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String finish(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** prefix + index + middle + size, e.g. "index: " + 7 + ", size: " + 3. */
    public static String buildMessage(int index, int size, String prefix, String middle) {
        return prefix + index + middle + size;
    }

    public static StringBuilder builderOf(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static StringBuilder concatToBuilder(String first, String second, String third, String fourth, String fifth) {
        return builderOf(first, second, third, fourth, fifth);
    }

    public static String concat(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /** prefix + number + middle + last, e.g. "Sent to FTD, actionId = " + 4 + ", deviceUdn = " + udn. */
    public static String concatWithInt(int number, String prefix, String middle, String last) {
        return prefix + number + middle + last;
    }

    public static String format(int number, String prefix, String middle, String last) {
        return prefix + number + middle + last;
    }
}
