/*
 * Continuation that also acts as a function object and reports its stored label as its arity.
 */
package app.coroutine.internal;

import app.coroutines.Continuation;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import jvm.LambdaRenderer;

public abstract class SuspendLambda extends ContinuationImpl implements FunctionBase {
    public final int label;

    public SuspendLambda(int label, Continuation continuation) {
        super(continuation);
        this.label = label;
    }

    @Override // kotlin.jvm.internal.FunctionBase
    public final int getArity() {
        return this.label;
    }

    @Override
    public final String toString() {
        // With no completion, the text comes from LambdaRenderer and must be non-null; otherwise
        // the superclass form is used.
        if (this.completion == null) {
            String rendered = LambdaRenderer.renderLambdaToString(this);
            Intrinsics.checkNotNullExpressionValue(rendered, "renderLambdaToString(...)");
            return rendered;
        }
        return super.toString();
    }
}
