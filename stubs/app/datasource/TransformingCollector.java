// Stand-in for the collector of kotlinx.coroutines' onEach (renamed app.datasource.TransformingCollector
// in the app's build): runs the action on each value, then passes the value downstream. Suspends
// through the real kotlin.coroutines.jvm.internal.ContinuationImpl.
package app.datasource;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

public final class TransformingCollector implements FlowCollector<Object> {
    public final FlowCollector downstream;
    /** The suspend action (value, continuation). */
    public final Function2 action;

    /** action is a suspend (value) -> Unit; typed Object so that Kotlin callers can pass one. */
    public TransformingCollector(FlowCollector downstream, Object action) {
        this.downstream = downstream;
        this.action = (Function2) action;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        EmitStep step;
        if (continuation instanceof EmitStep && ((EmitStep) continuation).owner == this
                && (((EmitStep) continuation).label & Integer.MIN_VALUE) != 0) {
            step = (EmitStep) continuation;
            step.label -= Integer.MIN_VALUE;
        } else {
            step = new EmitStep(this, continuation);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (step.label) {
            case 0:
                ResultKt.throwOnFailure(step.result);
                step.value = value;
                step.label = 1;
                if (this.action.invoke(value, step) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                // Resumed after the action suspended.
                ResultKt.throwOnFailure(step.result);
                value = step.value;
                break;
            case 2:
                ResultKt.throwOnFailure(step.result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        step.label = 2;
        if (this.downstream.emit(value, step) == suspended) {
            return suspended;
        }
        return Unit.INSTANCE;
    }

    /** The state of one emit between resumes. */
    static final class EmitStep extends ContinuationImpl {
        final TransformingCollector owner;
        Object result;
        Object value;
        int label;

        EmitStep(TransformingCollector owner, Continuation completion) {
            super(completion);
            this.owner = owner;
        }

        @Override
        protected final Object invokeSuspend(Object result) {
            this.result = result;
            // Top bit flags the resume; lower bits keep the resume point.
            this.label |= Integer.MIN_VALUE;
            return this.owner.emit(null, this);
        }
    }
}
