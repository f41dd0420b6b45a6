// Stand-in for the coroutine body of WorkManager's launchFuture (renamed work.constraints.NetworkInfo2
// in the app's build): a kotlin Function2 suspend block for kotlinx.coroutines' launch that runs the
// work's block and hands its result or failure to the completer.
package work.constraints;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

public final class NetworkInfo2 implements Function2<Object, Object, Object> {
    public final i3.p_2 block;
    public final r.i_2 completer;
    public final Continuation continuation;

    public NetworkInfo2(i3.p_2 block, r.i_2 completer, Continuation continuation) {
        this.block = block;
        this.completer = completer;
        this.continuation = continuation;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        final Continuation<Object> completion = (Continuation<Object>) continuation;
        // When the block suspends, its result arrives here; the coroutine then ends.
        Continuation<Object> resumed = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return completion.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                if (result instanceof Result.Failure) {
                    completer.b(((Result.Failure) result).exception);
                } else {
                    completer.a(result);
                }
                completion.resumeWith(Unit.INSTANCE);
            }
        };
        try {
            Object value = block.invoke(scope, resumed);
            if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return value;
            }
            completer.a(value);
        } catch (Throwable error) {
            completer.b(error);
        }
        return Unit.INSTANCE;
    }
}
