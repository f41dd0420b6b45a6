// Stand-in for kotlinx.coroutines' NopCollector (renamed app.flow.internal.DiscardingCollector in
// the app's build); it is the real collector, which drops every value.
package app.flow.internal;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.NopCollector;

public final class DiscardingCollector {
    public static final FlowCollector<Object> instance = NopCollector.INSTANCE;

    private DiscardingCollector() {
    }
}
