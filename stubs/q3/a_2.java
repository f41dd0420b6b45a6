// Stand-in for Kotlin's Charsets (renamed q3.a_2 in the app's build); hands on to
// kotlin.text.Charsets.
package q3;

import java.nio.charset.Charset;

public final class a_2 {
    /** UTF_8 */
    public static final Charset a = kotlin.text.Charsets.UTF_8;

    private a_2() {
    }
}
