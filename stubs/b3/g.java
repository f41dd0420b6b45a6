// Stand-in for Kotlin's SuspendLambda (renamed b3.g in the app's build); it is the real
// kotlin.coroutines.jvm.internal.SuspendLambda (its two-argument blocks are also cast to i3.p_2,
// the Function2 stand-in).
package b3;

import kotlin.coroutines.Continuation;

public abstract class g extends kotlin.coroutines.jvm.internal.SuspendLambda {
    public g(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }
}
