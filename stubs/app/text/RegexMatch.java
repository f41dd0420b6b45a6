// Stand-in for Kotlin's MatcherMatchResult (renamed app.text.RegexMatch in the app's build): one match of a regex.
package app.text;

import java.util.regex.Matcher;

public final class RegexMatch {
    public final Matcher matcher;
    public final CharSequence input;
    // Built on first use by the code that reads the groups.
    public MatchGroups groups;

    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }
}
