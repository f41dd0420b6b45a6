package app.connection;

/**
 * The shared, stateless connection matcher that MatcherPredicate adapts: it accepts every
 * connection entry, so a removal with it clears the whole set.
 */
public final class ConnectionMatcherHolder {
    public static final i3.l_2 matcher = entry -> Boolean.TRUE;

    private ConnectionMatcherHolder() {
    }
}
