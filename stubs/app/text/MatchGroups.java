// Stand-in for Kotlin's MatchGroupCollection of a match (renamed app.text.MatchGroups in the app's build).
package app.text;

public final class MatchGroups {
    public final RegexMatch match;

    public MatchGroups(RegexMatch match) {
        this.match = match;
    }

    /** Text of group index, or null when that group did not take part in the match. */
    public Object get(int index) {
        return this.match.matcher.group(index);
    }
}
