// Stand-in for Kotlin's EmptySet (its readable name in the app's build, where the object's INSTANCE
// is read as emptySet); hands on to kotlin.collections.SetsKt.emptySet().
package app.events;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class EventHandler {
    public static final Set emptySet = SetsKt.emptySet();

    private EventHandler() {
    }
}
