package androidx.activity;

import android.content.Context;
import android.os.storage.StorageManager;

import app.function.ValueSupplier;
import app.transfer2.SessionAction;
import app.transfer4.SenderTransferSession;
import app.transfer4.SessionState;
import app.transfer4.SessionStateHolder;
import app.transfer4.TransitionResult;
import app.util.FloatingFeatureHelper;

import com.samsung.android.dalvovex.api.TransferStatusType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/**
 * Deferred actions of the app, chosen by kind: 1 reads the device category from the floating
 * features (FloatingFeatureHelper), 2 gets the StorageManager of a context, 3 cancels a sender
 * session once it has moved to CANCELLING. The target is what the kind works on.
 */
public final class d_2 implements i3.a_2, Function0, ValueSupplier {
    public final int kind;
    public final Object target;

    public d_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object a() {
        return run();
    }

    @Override
    public Object invoke() {
        return run();
    }

    @Override
    public Object get() {
        return run();
    }

    private Object run() {
        switch (this.kind) {
            case 1:
                return FloatingFeatureHelper.getAllShareDeviceCategory((FloatingFeatureHelper) this.target);
            case 2:
                return ((Context) this.target).getSystemService(StorageManager.class);
            default:
                cancelSession((SenderTransferSession) this.target);
                return Unit.INSTANCE;
        }
    }

    /**
     * Tells the receiver the session is cancelled, then ends it here: only the move from
     * CANCELLING to CANCELLED cancels the streams, closes the connection and reports
     * TRANSPORT_CANCELLED, so a cancel answer from the receiver arriving later does nothing more.
     */
    private static void cancelSession(SenderTransferSession session) {
        session.logger4.logInfoVerbose("cancel", "sending CancelSession to the receiver");
        session.sendMessage(session.outgoingSession, SessionAction.CancelSession, new JSONObject(), false);
        SessionStateHolder stateHolder = session.stateHolder;
        Object result;
        synchronized (stateHolder.lock) {
            result = stateHolder.tryTransitionToState(SessionState.CANCELLED).result;
        }
        if (result == TransitionResult.SUCCESS) {
            session.cancelAllStreams();
            session.outgoingSession.shutdown();
            session.callback.onTransferStatusChanged(session, SenderTransferSession.createStatus(session, TransferStatusType.TRANSPORT_CANCELLED, null, 4), null);
        }
    }
}
