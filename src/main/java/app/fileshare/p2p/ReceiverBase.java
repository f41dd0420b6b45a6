package app.fileshare.p2p;

import android.content.Context;

import app.dalvovex.receiver.ConnectionTypedAction;
import app.fileshare.notify.TransferCallbacks;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A receiver for one connection type: it turns a start action into a started transfer core on
 * the action's network. The service is held weakly, so a receiver outliving it fails its start.
 */
public abstract class ReceiverBase {
    public final WeakReference<Context> contextRef;

    public ReceiverBase(ReceiverService service) {
        this.contextRef = new WeakReference<>(service);
    }

    /**
     * Returns whether the start was issued; failures after that reach ftdCallback as an
     * initialization failure.
     */
    public abstract boolean startReceiver(ConnectionTypedAction action, TransferStateDb transferStateDb, AtomicReference<TransferCallbacks> ftdCallback);

    public abstract void stopReceiver();
}
