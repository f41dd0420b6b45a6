// Stand-in for Kotlin's StringsKt (renamed textutil.StringUtils in the app's build); hands on to kotlin.text.StringsKt.
package textutil;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    /** The part after the last delimiter, or the whole text when there is none. */
    public static String lastSegment(String text, String delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    /** Drops the ":<version>" suffix of a UPnP type, e.g. "urn:...:MediaRenderer:1". */
    public static String stripVersion(String type) {
        return StringsKt.substringBeforeLast(type, ":", type);
    }
}
