// Stand-in for Kotlin's Regex (renamed regex.RegexPattern in the app's build); hands on to kotlin.text.Regex.
package regex;

import java.util.List;

import kotlin.text.Regex;

public final class RegexPattern {
    public final Regex regex;

    public RegexPattern(String pattern) {
        this.regex = new Regex(pattern);
    }

    /** input split around the matches into at most limit parts (0: no limit); R8's argument order. */
    public List<String> split(int limit, CharSequence input) {
        return this.regex.split(input, limit);
    }
}
