/*
 * Runs several unrelated jobs through one consumer class, chosen by the integer type fixed at
 * construction, and reuses the two untyped fields owner and payload to hold what each job needs.
 * Type 0 wraps a Room work database and reads the distinct tags of a work spec. Type 4 keeps a
 * list of ViewScaler objects plus a Context to animate pressed views. In accept, type 5 handles a
 * URI-generation error for a session, and every other type logs a failed resume and notifies a
 * SenderService. The constructor used decides which of the casts in the methods below can succeed.
 */
package app.ui;

import W.q_2;
import W.t_2;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.work.impl.WorkDatabase_Impl;

import app.animation.ViewScaler;
import app.common.IndexedRunnable;
import app.fileshare2.TransferItem;
import app.solsalix.FtcpManager;
import app.solsalix.FtcpProfile;
import app.solsalix.FtcpTransportDevice;
import app.solsalix.ProgressHandlerThread;
import app.solsalix.SessionInfo;
import app.functional.JsonConsumer;
import app.session.StateWriter;
import app.transfer5.OutboundTransfer;
import app.util.AppLogger;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.dalvovex.api.TransferStatusType;
import com.samsung.android.upnp.common.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class DispatchCallback implements JsonConsumer {
    /**
     * Selects the branch taken in accept; it cannot change after construction.
     */
    public final int type;
    /**
     * For type 0 payload is a StateWriter and owner the database; for type 4 payload is the
     * Context and owner the scaler list; in accept owner is the handler and payload the item the
     * error concerns.
     */
    public Object payload;
    public Object owner;


    public DispatchCallback(int i) {
        type = i;
    }

    /**
     * Type 0 binds the database as owner so that queryTags can run against it.
     */
    public DispatchCallback(WorkDatabase_Impl workDatabase_Impl) {
        type = 0;
        owner = workDatabase_Impl;
        payload = new StateWriter(workDatabase_Impl, 7);
        new SchemaHelper(workDatabase_Impl, 1);
    }

    /**
     * Returns each distinct tag stored for the given work spec id, in cursor order; an id with no
     * tags gives an empty list, never null.
     */
    public ArrayList queryTags(String str) {
        t_2 query = t_2.e(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        query.f(1, str);

        androidx.room.RoomDatabase workDatabase_Impl = (WorkDatabase_Impl) owner;
        // This is a Room check that throws if a suspending transaction is active, because the
        // query below blocks.
        workDatabase_Impl.assertNotSuspendingTransaction();
        Cursor cursor = workDatabase_Impl.query(query, null);
        try {
            // The cursor count presizes the list, and column 0 is the single selected column, tag.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            // The finally block runs on both a normal return and an exception, so the cursor is
            // never left open.
            cursor.close();
            query.i();
        }
    }

    /**
     * Type 4 starts with an empty scaler list that animateView grows on demand, and keeps the
     * Context for building new scalers.
     */
    public DispatchCallback(Context context) {
        type = 4;
        owner = new ArrayList();
        payload = context;
    }

    public DispatchCallback(IndexedRunnable indexedRunnable, AlertDialog alertDialog) {
        type = 7;
        this.payload = indexedRunnable;
        this.owner = alertDialog;
    }

    /**
     * This is the form used by accept: owner is the handler (FtcpProfile for type 5, SenderService
     * otherwise) and payload the session or transfer that failed.
     */
    public DispatchCallback(Object obj, int i, Object obj2) {
        this.type = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override // app.functional.JsonConsumer
    public void accept(Object obj) {
        switch (this.type) {
            case 5:
                // URI generation failed: drop the session and report a transport error
                Throwable error = (Throwable) obj;
                FtcpProfile.logger.logError("observeUris", "uri generation exception");
                FtcpProfile profile = (FtcpProfile) this.owner;
                profile.getClass();
                SessionInfo info = (SessionInfo) this.payload;
                Intrinsics.checkNotNull(info);
                String sessionId = info.sessionId;
                String deviceUdn = info.deviceUdn;
                // Tears the session down in order: the streaming session record first, then the
                // worker handler's copy, then the device's subscriptions.
                profile.eraseStreamingSession(deviceUdn, sessionId);
                String pendingSessionId = info.sessionId;
                Intrinsics.checkNotNull(pendingSessionId);
                profile.workerHandler.deleteSession(pendingSessionId);
                // A failure while clearing subscriptions is only logged, so the error status below
                // is still built.
                try {
                    FtcpManager manager = profile.ftcpClient;
                    Intrinsics.checkNotNull(manager);
                    Intrinsics.checkNotNullParameter(deviceUdn, "deviceUdn");
                    String message = "enter deviceUdn = ".concat(deviceUdn);
                    FtcpManager.LOG.logInfoVerbose("removeSubscribeInfo", message);
                    ((FtcpTransportDevice) manager.getDevice(deviceUdn)).clearSubscriptions();
                } catch (ErrorException e) {
                    FtcpProfile.logger.logErrorWithThrowable("handleUriGenerationError", "error during removing subscribe info", e);
                }
                // The error item carries the device UDN in path and the session id in title, with
                // errorCode -1 and status TRANSPORT_ERROR.
                TransferItem transferItem = new TransferItem();
                transferItem.status = TransferStatusType.TRANSPORT_ERROR;
                transferItem.errorCode = -1;
                transferItem.path = deviceUdn;
                transferItem.title = info.sessionId;
                // The item is queued only while the watcher thread exists; without it, cleanup
                // still happens but no status is queued.
                if (profile.watcherThread != null) {
                    ProgressHandlerThread.statusQueue.offer(transferItem);
                    return;
                }
                return;
            default:
                Throwable resumeError = (Throwable) obj;
                AppLogger logger = SenderService.log;
                // Logs the cause, then hands the OutboundTransfer from payload back to the
                // SenderService in owner.
                Intrinsics.checkNotNull(resumeError);
                logger.logErrorWithThrowable("resumeTransfer", "resume failed!", resumeError);
                ((SenderService) this.owner).onTransferResumeFailed((OutboundTransfer) this.payload);
                return;
        }
    }

    /**
     * Non-clickable views are ignored. Each view is served by one scaler: one already bound to the
     * view is reused first, then an idle scaler is rebound, and the list grows only when every
     * scaler is busy.
     */
    public void animateView(View view) {
        if (view.isClickable()) {
            ArrayList animations = (ArrayList) this.owner;
            ViewScaler viewScaler = null;
            // reuse the scaler already bound to this view
            Iterator iterator = animations.iterator();
            while (iterator.hasNext()) {
                ViewScaler candidate = (ViewScaler) iterator.next();
                if (candidate.view == view) {
                    viewScaler = candidate;
                    break;
                }
            }
            if (viewScaler == null) {
                // otherwise take over an idle scaler, or create a new one
                Iterator idleIterator = animations.iterator();
                while (idleIterator.hasNext()) {
                    ViewScaler candidate = (ViewScaler) idleIterator.next();
                    if (!candidate.animating && !candidate.animator.isRunning()) {
                        viewScaler = candidate;
                        break;
                    }
                }
                if (viewScaler == null) {
                    viewScaler = new ViewScaler(view, (Context) this.payload);
                    animations.add(viewScaler);
                } else {
                    viewScaler.view = view;
                }
            }
            View scaledView = viewScaler.view;
            if (scaledView instanceof ViewGroup) {
                viewScaler.isGroup = true;
            } else {
                viewScaler.isGroup = false;
            }
            float width = scaledView.getWidth();
            // Shrinks the view by 3 dp across its width; for example, width 300 px at density 2.0
            // gives (300 - 6) / 300 = 0.98.
            viewScaler.scale = (width - viewScaler.context.getResources().getDisplayMetrics().density * 3.0f) / width;
            // A scaler that is already animating in is left alone, so repeated presses do not
            // restart it.
            if (viewScaler.animating) {
                return;
            }
            viewScaler.animating = true;
            ValueAnimator valueAnimator = viewScaler.animator;
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
            // Starts from the current animated value so that an interrupted animation continues
            // without a jump; a value of 0 is treated as full size 1.
            float current = (Float) valueAnimator.getAnimatedValue();
            valueAnimator.setFloatValues(current == 0.0f ? 1.0f : current, viewScaler.scale);
            // The shrink takes 100 ms and uses the scaler's in-interpolator.
            valueAnimator.setDuration(100L);
            valueAnimator.setInterpolator(ViewScaler.interpolatorIn);
            valueAnimator.start();
        }
    }

}
