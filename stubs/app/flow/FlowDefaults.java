// Stand-in for kotlinx.coroutines' defaultAreEquivalent of distinctUntilChanged (renamed
// app.flow.FlowDefaults in the app's build).
package app.flow;

import kotlin.jvm.internal.Intrinsics;

public final class FlowDefaults {
    private FlowDefaults() {
    }

    /** Two values count as the same when they are equal (two nulls included). */
    public static boolean areEquivalent(Object old, Object value) {
        return Intrinsics.areEqual(old, value);
    }
}
