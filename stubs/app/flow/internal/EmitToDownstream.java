// Stand-in for the emit lambda of kotlinx.coroutines' UndispatchedContextCollector ({ downstream.emit(it) },
// renamed app.flow.internal.EmitToDownstream in the app's build): a suspend lambda of one value on
// the real kotlin.coroutines.jvm.internal.SuspendLambda.
package app.flow.internal;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmitToDownstream extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FlowCollector downstream;
    private Object value;
    private int label;

    public EmitToDownstream(FlowCollector downstream, Continuation completion) {
        super(2, completion);
        this.downstream = downstream;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        EmitToDownstream lambda = new EmitToDownstream(this.downstream, completion);
        lambda.value = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((EmitToDownstream) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                this.label = 1;
                if (this.downstream.emit(this.value, this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
