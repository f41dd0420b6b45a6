/*
 * Function1 singleton that stands for a reference to SenderStreamingSession's setFailed. Calling
 * it marks the given streaming session TRANSPORT_ERROR with no details, so code that holds only a
 * function value can fail a stream.
 */
package app.transfer4;

import com.samsung.android.dalvovex.api.TransferStatusType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import transfer.progress.SenderStreamingSession;

public final class SetFailedAction extends FunctionReferenceImpl implements Function1 {

    /**
     * Arity 1, owner class, name and JVM signature only feed FunctionReferenceImpl's reference
     * metadata; invoke sets the status directly.
     */
    public static final SetFailedAction SET_FAILED = new SetFailedAction(1, SenderStreamingSession.class, "setFailed", "setFailed()V", 0);

    @Override
    public final Object invoke(Object invokeObj) {
        SenderStreamingSession p0 = (SenderStreamingSession) invokeObj;
        Intrinsics.checkNotNullParameter(p0, "p0");
        p0.setStatus(TransferStatusType.TRANSPORT_ERROR, null);
        return Unit.INSTANCE;
    }

    public SetFailedAction(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }
}
