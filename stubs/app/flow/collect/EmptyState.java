// Stand-in for kotlinx.coroutines' NULL surrogate of its flow operators (renamed
// app.flow.collect.EmptyState in the app's build); it is the real symbol.
package app.flow.collect;

import kotlinx.coroutines.flow.internal.NullSurrogateKt;

public final class EmptyState {
    /** Marks "no value seen yet", so that a null value can be told apart from it. */
    public static final Object INSTANCE = NullSurrogateKt.NULL;

    private EmptyState() {
    }
}
