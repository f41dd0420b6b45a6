/*
 * Exposes the shared ConnectionMatcherHolder.matcher as a Predicate by unboxing its Boolean
 * result.
 */
package app.connection;

import java.util.function.Predicate;

public final class MatcherPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        return ((Boolean) ConnectionMatcherHolder.matcher.g(obj)).booleanValue();
    }
}
