/*
 * A two-argument function object that returns Intrinsics.areEqual of its inputs as a boxed
 * Boolean, so two nulls compare equal and equals decides otherwise. INSTANCE is a shared arity-2
 * singleton.
 */
package app.flow;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * EqualityFunction tells whether its two arguments are equal.
 */
public final class EqualityFunction extends Lambda implements Function2 {

    public static final EqualityFunction INSTANCE = new EqualityFunction(2);

    @Override
    public final Object invoke(Object first, Object second) {
        boolean equal = Intrinsics.areEqual(first, second);
        return equal;
    }

    public EqualityFunction(int arity) {
        super(arity);
    }
}
