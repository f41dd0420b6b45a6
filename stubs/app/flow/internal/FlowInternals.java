// Stand-in for kotlinx.coroutines flow internals renamed into app.flow.internal.FlowInternals in the
// app's build (the NULL surrogate and withContextUndispatched); hands on to kotlinx.coroutines.
package app.flow.internal;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.internal.NullSurrogateKt;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class FlowInternals {
    /** Marks "no value yet" in flow operators, so that a null value can be told apart from it. */
    public static final Object NULL = NullSurrogateKt.NULL;

    private FlowInternals() {
    }

    /**
     * Runs the block with the value in the new context without dispatching: the context's thread
     * elements are installed around the call. The caller is not a suspend call here, so when the
     * block suspends it finishes on its own in that context, and a failure then is thrown where it
     * is resumed.
     */
    public static Object withContextUndispatched(CoroutineContext newContext, Object value, Object countOrElement, Function2 block) {
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return newContext;
            }

            @Override
            public void resumeWith(Object result) {
                ResultKt.throwOnFailure(result);
            }
        };
        Object oldValue = ThreadContextKt.updateThreadContext(newContext, countOrElement);
        try {
            return block.invoke(value, completion);
        } finally {
            ThreadContextKt.restoreThreadContext(newContext, oldValue);
        }
    }
}
