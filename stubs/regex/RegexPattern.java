// Stand-in for Kotlin's Regex (renamed regex.RegexPattern in the app's build); hands on to kotlin.text.Regex.
package regex;

import java.util.List;
import java.util.regex.Matcher;

import app.text.RegexMatch;
import kotlin.jvm.functions.Function1;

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

    /**
     * replace(input, transform): every match is replaced by what transform returns for it; the
     * transform is handed the match as app.text.RegexMatch.
     */
    public String c(CharSequence input, Function1 transform) {
        Matcher matcher = this.regex.toPattern().matcher(input);
        if (!matcher.find()) {
            return input.toString();
        }
        StringBuilder sb = new StringBuilder(input.length());
        int last = 0;
        do {
            sb.append(input, last, matcher.start());
            sb.append(String.valueOf(transform.invoke(new RegexMatch(matcher, input))));
            last = matcher.end();
        } while (matcher.find());
        sb.append(input, last, input.length());
        return sb.toString();
    }
}
