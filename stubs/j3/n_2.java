// Stand-in for two Kotlin classes that the app's build names j3.n_2: Ref.ObjectRef (no-argument
// constructor, value in c_2) and, in the places that pass a pattern, kotlin.text.Regex (split is d).
// The Regex part hands on to kotlin.text.Regex.
package j3;

import java.util.List;

import kotlin.text.Regex;

public final class n_2 {
    /** ObjectRef.element */
    public Object c_2;

    private final Regex regex;

    public n_2() {
        this.regex = null;
    }

    public n_2(String pattern) {
        this.regex = new Regex(pattern);
    }

    /** split(input, limit); limit 0 means no limit. */
    public final List d(int limit, CharSequence input) {
        return regex.split(input, limit);
    }
}
