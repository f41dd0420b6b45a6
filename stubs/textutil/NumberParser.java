// Stand-in for Kotlin's StringsKt.toIntOrNull (renamed textutil.NumberParser in the app's build); hands on to kotlin.text.
package textutil;

import kotlin.text.StringsKt;

public final class NumberParser {
    private NumberParser() {
    }

    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
