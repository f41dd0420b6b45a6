/*
 * Function singleton: each apply casts its argument, requires it non-null, and returns its e
 * method applied to a TransferPipe built with 28 and a fresh zero AtomicInteger.
 */
package sa.zalrefen;

import app.fileshare.TransferPipe;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicInteger;

public final class ErrorCounter implements app.functional.ObjectFunction {
    public static final ErrorCounter INSTANCE = new ErrorCounter();

    @Override
    public final Object apply(Object value) {
        o2.d_2 errors = (o2.d_2) value;
        Intrinsics.checkNotNullParameter(errors, "errors");
        AtomicInteger counter = new AtomicInteger(0);
        return errors.e(new TransferPipe(28, counter));
    }
}
