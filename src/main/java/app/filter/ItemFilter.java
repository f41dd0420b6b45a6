package app.filter;

import kotlin.jvm.functions.Function1;

/**
 * A test on one item (an element of a list being filtered), as upnp.server.PredicateAdapter
 * kinds 2 and 5 use it: invoke gives Boolean.TRUE to keep the item.
 */
public interface ItemFilter extends Function1<Object, Boolean> {
}
