/*
 * Bundles a target object, a payload and an integer kind into one Runnable, so many small jobs can
 * be queued on executors or handlers without a class per job. run() switches on kind, casts target
 * and payload to the types that branch expects, and calls one private method or one direct call.
 * The branches cover sending and reading JSON on session objects, restoring a saved inbound
 * transfer from the database, feeding queued files to a sender session, moving downloaded files
 * out of a cache folder, adding and removing peers, and a few view and listener tasks. Whoever
 * builds a task must pair kind with matching target and payload types, or the cast in that branch
 * throws ClassCastException when the task runs. Any throwable from a branch, checked ones
 * included, leaves run() unchanged and unwrapped.
 */
package transfer.task;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import sesl.widget.Toolbar;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;
import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.ResumeType;

import app.action.BluetoothAction;
import app.action.NfcAction;
import app.action.WifiDirectAction;
import app.dalvovex.receiver.BaseReceiverAction;
import app.callback.DelegateCallback;
import app.db.JsonConverters;
import app.edit.ConnectionMode;
import app.edit.NonDestructiveEditHelper;
import app.fileshare.InboundTransfer;
import app.fileshare2.SharePathUtils;
import app.fileshare2.ShareFileInfo;
import app.format.StringFormat;
import app.solsalix.flow.StateSubscriber;
import app.listener.ListenerCallback;
import app.listener.ListenerRegistry;
import request.TransferRequest;
import fileshare.transfer.TransferHost;
import timing.TaskRecord;
import errors.ErrorCode;
import app.session.InboundInfoState;
import app.session.BackgroundTintHelper;
import app.session2.SenderItem;
import app.trackers.StateTracker;
import app.streaming.NetworkErrorCode;
import app.streaming.OutgoingSession;
import app.transfer.SharedFileStream;
import app.transfer.FileUtils;
import app.transfer.SecurityFileHelper;
import app.transfer.notify.ReceivingErrorNotifier;
import app.transfer2.ItemType;
import app.transfer2.SessionAction;
import app.transfer3.CacheHelper;
import app.transfer3.MoveItem;
import app.transfer3.ReceiverTransferSession;
import app.transfer3.RequestDispatcher;
import app.transfer3.TransferItem;
import app.transfer4.BaseSenderSession;
import app.transfer4.CallbackDispatcher;
import app.transfer4.SenderTransferSession;
import app.transfer4.SessionState;
import app.transfer4.SessionStateHolder;
import app.transfer5.OutboundTransfer;
import layout.LayoutResult;
import app.ui.UiState;
import app.util.AppLogger;
import app.util.CommonUtils;
import app.util.MaskUtils;
import app.util.SdkUtilsKt;
import app.widget.TypefaceTarget;
import fendarex.rcf.IncomingRcfSession;
import fendarex.rcf.MessageType;
import fendarex.rcf.OutgoingRcfSession;
import fendarex.rcf.OutgoingTcpSession;
import fendarex.rcf.PeerInfo;
import fendarex.rcf.RcfManager;
import fendarex.rcf.TransferRole;
import fendarex.rcf.RcfServer;
import fendarex.rcf.RcfSession;
import net.jalvovia.HttpMessage;
import perflog.PerformanceLogger;
import placement.Anchor;
import placement.ConnectionMatcherHolder;
import placement.Spacing;
import udp.UdpRequestListener;
import upnp.server.CallbackHandler;
import upnp.server.IncomingTcpSession;
import upnp.server.NetworkEventHandler;
import work.scheduling.DelayedWorkScheduler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RunnableTask implements Runnable {

    /**
     * Object the chosen operation acts on; its real type depends on kind, and several branches
     * swap the roles of target and payload.
     */
    public final Object target;
    /**
     * Argument for the operation, such as a JSON message, a byte array, a request or a service;
     * its type is also fixed by kind.
     */
    public final Object payload;
    /**
     * Selects the branch in run(): values 0 to 24 have their own case, and every other value,
     * negatives included, falls through to runPrintApplier.
     */
    public final int kind;

    /**
     * Fixes kind to 9, so running the task sends payload as a Message over the outgoing RCF
     * session.
     */
    public RunnableTask(OutgoingRcfSession target, JSONObject payload) {
        this.kind = 9;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Fixes kind to 11, the same JSON send as kind 9 but over an outgoing TCP session.
     */
    public RunnableTask(OutgoingTcpSession target, JSONObject payload) {
        this.kind = 11;
        this.target = target;
        this.payload = payload;
    }

    /**
     * General form: the caller must pass a target and payload whose types match the casts of the
     * branch chosen by kind.
     */
    public RunnableTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            // Each case only casts and delegates; the switch holds no state, so one task object
            // runs the same operation each time run() is called.
            switch (kind) {
                case 0:
                    runProfileUpdater();
                    break;
                case 1:
                    runSubscriptionResponseListener();
                    break;
                case 2:
                    runSyncMessageRunnable();
                    break;
                case 3:
                    runLifecycleWrapper();
                    break;
                case 4:
                    runSessionExceptionHandler();
                    break;
                case 5:
                    runSessionInputReceiver();
                    break;
                case 6:
                    runMessageEncryptor();
                    break;
                case 7:
                    sendMessage();
                    break;
                case 8:
                    runReadLoop();
                    break;
                case 9:
                    ((OutgoingRcfSession) target).sendJson((JSONObject) payload, MessageType.Message, true);
                    break;
                case 10:
                    runSocketReadLoop();
                    break;
                case 11:
                    ((OutgoingTcpSession) target).sendJson((JSONObject) payload, MessageType.Message, true);
                    break;
                case 12:
                    removePeer();
                    break;
                case 13:
                    addPeer();
                    break;
                case 14:
                    moveCachedFiles();
                    break;
                case 15:
                    runCustomStatusNotifier();
                    break;
                case 16:
                    runLifecycleWrapper2();
                    break;
                case 17:
                    runResumeInstruction();
                    break;
                case 18:
                    runTransfer();
                    break;
                case 19:
                    notifyListeners();
                    break;
                case 20:
                    runStateDispatcher();
                    break;
                case 21:
                    runTouchDelegateCalculator();
                    break;
                case 22:
                    notifyStateSubscribers();
                    break;
                case 23:
                    runFileGenerationService();
                    break;
                case 24:
                    ((TypefaceTarget) target).applyTypeface((Typeface) payload);
                    break;
                default:
                    // Kind 25, and any value without its own case, restores an inbound transfer
                    // from saved state.
                    runPrintApplier();
                    break;
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws before it returns; the throw keyword here only marks this
            // path as ending, so run() needs no return after the catch.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is, and
        // Runnable.run() can carry checked exceptions such as JSONException or
        // InterruptedException without a throws clause.
        throw (T) thrown;
    }

    /**
     * Starts file generation for the OutboundTransfer in payload on the SenderService held in
     * target.
     */
    private void runFileGenerationService() {
        OutboundTransfer transfer = (OutboundTransfer) payload;
        AppLogger logger = SenderService.log;
        SenderService service = (SenderService) target;
        service.startFileGenerationProcess(transfer);
    }

    /**
     * target must be a List of subscribers. The tracker's currentState is read again for each
     * subscriber, so if it changes during the loop, later subscribers can see a newer value than
     * earlier ones.
     */
    private void notifyStateSubscribers() {
        for (final StateSubscriber subscriber : (List<StateSubscriber>) target) {
            subscriber.onStateChanged(((StateTracker) payload).currentState);
        }
    }

    /**
     * Builds one composite touch delegate for the toolbar's view group, so small toolbar children
     * react to touches over a larger area. The touch delegate is installed only if at least one
     * child was added; otherwise the group's existing delegate is left as it is.
     */
    private void runTouchDelegateCalculator() {
        int toolbarMarker = Toolbar.d0;
        boolean delegateSet = false;
        ViewGroup viewGroup = (ViewGroup) payload;
        ConnectionMatcherHolder delegate = new ConnectionMatcherHolder(viewGroup);
        // When t(e) returns true, e gets a delegate whose pads reach from its top and bottom edges
        // to the group's edges. Example: group height 56, e top 8 and bottom 48 give Spacing.of(0,
        // 8, 0, 8), covering the full height.
        if (((Toolbar) target).t(((Toolbar) target).e)) {
            int topPad = ((Toolbar) target).e.getTop();
            int bottomPad = viewGroup.getHeight() - ((Toolbar) target).e.getBottom();
            delegate.addDelegate(((Toolbar) target).e, Spacing.of(0, topPad, 0, bottomPad));
            delegateSet = true;
        }
        int childCount = viewGroup.getChildCount();
        int actionMenuIndex = -1;
        // Finds the first ActionMenuView child. If none is found the index stays -1, and
        // ViewGroup.getChildAt returns null for an index out of range, so the menu block below is
        // skipped.
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ActionMenuView) {
                actionMenuIndex = i;
                break;
            }
        }
        View actionViewParent = viewGroup.getChildAt(actionMenuIndex);
        if (actionViewParent != null && actionViewParent.getVisibility() == View.VISIBLE) {
            ViewGroup actionMenuView = (ViewGroup) actionViewParent;
            int count = actionMenuView.getChildCount();
            for (int j = 0; j < count; j++) {
                View child = actionMenuView.getChildAt(j);
                // Hidden or gone menu items get no delegate, and they are skipped before the
                // first-item check below can apply to them.
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                // Each visible item is widened by half its measured width. Example: a 48 px wide
                // item gets 24 in the second and fourth positions, the same positions the toolbar
                // view uses for its top and bottom pads.
                int extent = child.getMeasuredWidth() / 2;
                boolean hasEmbeddedOverflow = (child instanceof ActionMenuItemView) && ((ActionMenuItemView) child).hasText();
                // Only the item at index 0, and only when it shows no text, also gets the extra
                // extent in the first position; for a 48 px item that gives Spacing.of(24, 24, 0,
                // 24). Every later item gets Spacing.of(0, 24, 0, 24).
                int leftExtent = !hasEmbeddedOverflow && j == 0 ? extent : 0;
                delegate.addDelegate(child, Spacing.of(leftExtent, extent, 0, extent));
                delegateSet = true;
            }
        }
        if (delegateSet) {
            viewGroup.setTouchDelegate(delegate);
        }
    }

    /**
     * Passes the TransferRequest in payload, with the value 3, to the scheduler's idGenerator
     * dispatch.
     */
    private void runStateDispatcher() {
        DelayedWorkScheduler scheduler = (DelayedWorkScheduler) target;
        TransferRequest event = (TransferRequest) payload;
        scheduler.idGenerator.dispatch(event, 3);
    }

    /**
     * Sends a free-form text from payload to the peer of a receiver session, using the Status
     * value "CustomMessage".
     */
    private void runCustomStatusNotifier() throws JSONException {
        String message = (String) payload;
        JSONObject json = new JSONObject();
        json.put("CustomMessage", message);
        ReceiverTransferSession session = (ReceiverTransferSession) target;
        json.put("Status", "CustomMessage");
        json.put("SessionID", session.sessionId);
        // RequestID is sent as a string, while sessionId goes in with whatever type the field has.
        json.put("RequestID", String.valueOf(session.requestId));
        // The JSONException that put() can throw is declared and leaves through run() unwrapped.
        session.getSession().sendMessage(json);
    }

    /**
     * Calls every registered listener with the UiState in payload, passing false as the second
     * argument.
     */
    private void notifyListeners() {
        ListenerRegistry registry = (ListenerRegistry) target;
        UiState state = (UiState) payload;
        // The registry lock is held while each listener runs. Another thread that needs the lock
        // to add or remove a listener waits until the whole loop is done. The cast requires
        // listeners to be an ArrayList.
        synchronized (registry.lock) {
            Iterator<ListenerCallback> it = ((ArrayList<ListenerCallback>) registry.listeners).iterator();
            while (it.hasNext()) {
                ListenerCallback listener = it.next();
                listener.onStateChanged(state, false);
            }
        }
    }

    /**
     * Sender feed loop. Each round takes one entry from the session's item queue, builds
     * SenderItems for it, and passes them with the RcfSession in payload to transferItems. The
     * loop stops once the state is no longer IN_PROGRESS or retryCount reaches itemCount. The
     * state is checked only between rounds, so a round already blocked in take() keeps waiting
     * until an entry arrives or the thread is interrupted.
     */
    private void runTransfer() throws Exception {
        AppLogger logger;
        while (true) {
            SenderTransferSession session = (SenderTransferSession) target;
            SessionStateHolder stateHolder = session.stateHolder;
            boolean inProgress;
            // The state is read under the holder's lock, but the loop acts on this copy after the
            // lock is released.
            synchronized (stateHolder.lock) {
                inProgress = stateHolder.state == SessionState.IN_PROGRESS;
            }
            // logger is assigned before the break check, so the final log line after the loop
            // always has a value, even when the first check stops the loop.
            logger = session.logger4;
            if (!inProgress || session.retryCount >= session.itemCount) {
                break;
            }
            ArrayBlockingQueue itemList = session.itemList;
            if (itemList == null) {
                // throwUninitializedPropertyAccessException always throws; the throw null after it
                // is never reached and only ends the branch.
                Intrinsics.throwUninitializedPropertyAccessException("mItemList");
                throw null;
            }
            // take() blocks until an entry is queued. An InterruptedException leaves through run()
            // unwrapped.
            Iterable asSingletonList = P0.a_2.A((ShareFileInfo) itemList.take());
            int startIndex = session.retryCount;
            // retryCount advances once per entry taken from the queue, whether or not its file
            // descriptor opens. startIndex keeps the value before the increment and is the base
            // for the request ids in this round.
            session.retryCount = startIndex + 1;
            ArrayList<SenderItem> senderItems = new ArrayList<>();
            Iterator iterator = asSingletonList.iterator();
            int itemIndex = 0;
            while (iterator.hasNext()) {
                int nextIndex = itemIndex + 1;
                ShareFileInfo fileInfo = (ShareFileInfo) iterator.next();
                AppLogger traceLogger = PerformanceLogger.logger;
                TaskRecord fdTrace = session.fdTrace;
                // The finally block stops the timing even if opening the descriptor throws. A
                // cleared context reference gives a null descriptor, which is logged and skipped
                // below.
                PerformanceLogger.startTiming(fdTrace);
                ParcelFileDescriptor fileDescriptor;
                try {
                    Context context = (Context) session.contextRef.get();
                    if (context != null) {
                        fileDescriptor = session.openFileDescriptor(context, fileInfo.getUri());
                    } else {
                        fileDescriptor = null;
                    }
                } finally {
                    PerformanceLogger.stopTiming(fdTrace);
                }
                // A skipped file adds no item, but itemIndex still advances, so the request ids of
                // the files after it stay the same.
                if (fileDescriptor == null) {
                    logger.logError("getTransportItems", "fileDescriptor is null, skip this file");
                } else {
                    // When suspendedFlag is set the file name is kept as is; otherwise a regex
                    // replacement with "-" is applied to it first.
                    String itemName = session.suspendedFlag
                            ? fileInfo.fileName
                            : Pattern.compile("").matcher(fileInfo.fileName).replaceAll("-");
                    // The request id is the entry's index counted from startIndex. Example:
                    // retryCount 3 before this round gives request id 3 for the first item, and
                    // the item key is formatted from 3 with the prefix "" and separator "_".
                    int requestIdInt = startIndex + itemIndex;
                    Uri fileUri = fileInfo.getUri();
                    String itemKey = StringFormat.format(requestIdInt, "", "_");
                    long fileSize = fileInfo.fileSize;
                    boolean isDir = fileInfo.isFolder;
                    String fileFullPath = SharePathUtils.resolveDestinationPath(fileInfo);
                    String sessionIds = session.sessionId2;
                    SharedFileStream sharedFileStream = new SharedFileStream(sessionIds);
                    sharedFileStream.openDescriptor(fileDescriptor);
                    String mimeType;
                    String editOriginalPath;
                    // EDIT applies only when the session owns the connection, the MIME type is
                    // non-null and passes one of the two checks against "image" or "video", and
                    // the original path is non-empty with a positive original size; anything else
                    // gives NONE. The && chain stops at the first false test, so mimeType and
                    // editOriginalPath are assigned only as far as evaluation gets.
                    ConnectionMode nonDestructiveEditType = session.ownsConnection
                            && (mimeType = fileInfo.mimeType) != null
                            && (q3.i_2.E(mimeType, "image") || q3.i_2.E(mimeType, "video"))
                            && (editOriginalPath = fileInfo.nonDestructiveEditOriginalPath) != null
                            && editOriginalPath.length() != 0
                            && fileInfo.nonDestructiveEditOriginalSize > 0L
                            ? ConnectionMode.EDIT
                            : ConnectionMode.NONE;
                    long lastModified = fileInfo.lastModified;
                    // The fifth SenderItem argument is always null here.
                    SenderItem senderItem = new SenderItem(fileUri, itemKey, fileSize,
                            itemName,
                            null, requestIdInt, isDir, fileFullPath, sharedFileStream,
                            nonDestructiveEditType, lastModified);
                    senderItems.add(senderItem);
                    // For an edited image or video, a second item for the unedited original is
                    // added right after the edited one. It shares the same request id and has
                    // isDir false and lastModified 0.
                    if (nonDestructiveEditType == ConnectionMode.EDIT) {
                        logger.logDebug("getTransportItems", "it's non-destructive edit's edited file, add original");
                        Uri originalUri = Uri.parse(fileInfo.nonDestructiveEditOriginalPath);
                        PerformanceLogger.startTiming(fdTrace);
                        ParcelFileDescriptor originalFd;
                        try {
                            Context context = (Context) session.contextRef.get();
                            if (context != null) {
                                Intrinsics.checkNotNull(originalUri);
                                // The original is opened from its stored path parsed as a Uri,
                                // under the same timing record as the edited file.
                                originalFd = session.openFileDescriptor(context, originalUri);
                            } else {
                                originalFd = null;
                            }
                        } finally {
                            PerformanceLogger.stopTiming(fdTrace);
                        }
                        // If the original fails to open, only an error is logged. The edited item
                        // already added is still sent without its original.
                        if (originalFd == null) {
                            logger.logError("getTransportItems",
                                    "failed to open file descriptor for non-destructive edit's original file");
                        } else {
                            // The original's name is the last segment of its path, handled with
                            // the same suspendedFlag rule as the edited file's name.
                            String originalName = session.suspendedFlag
                                    ? Paths.get(fileInfo.nonDestructiveEditOriginalPath).getFileName().toString()
                                    : Pattern.compile("").matcher(Paths.get(fileInfo.nonDestructiveEditOriginalPath).getFileName().toString()).replaceAll("-");
                            Intrinsics.checkNotNull(originalUri);
                            String originalItemKey;
                            // The original's key comes from the edited item's key: it is reused as
                            // is when the first check against "original" passes; it gets
                            // "original" appended when the check against "_" passes; otherwise it
                            // gets "_original" appended.
                            if (q3.q_2.z(itemKey, "original")) {
                                originalItemKey = itemKey;
                            } else if (q3.q_2.z(itemKey, "_")) {
                                originalItemKey = itemKey.concat("original");
                            } else {
                                originalItemKey = itemKey.concat("_original");
                            }
                            long originalSize = fileInfo.nonDestructiveEditOriginalSize;
                            String originalPath = fileInfo.nonDestructiveEditOriginalPath;
                            Intrinsics.checkNotNull(originalPath);
                            SharedFileStream originalStream = new SharedFileStream(sessionIds);
                            originalStream.openDescriptor(originalFd);
                            ConnectionMode originalMode = ConnectionMode.ORIGINAL;
                            SenderItem originalSenderItem = new SenderItem(originalUri,
                                    originalItemKey, originalSize,
                                    originalName, null, requestIdInt, false, originalPath,
                                    originalStream, originalMode, 0L);
                            senderItems.add(originalSenderItem);
                        }
                    }
                }
                itemIndex = nextIndex;
            }
            // transferItems is called even when every descriptor failed to open, in which case it
            // receives an empty list for this round.
            session.transferItems((RcfSession) this.payload, senderItems);
        }
        logger.logInfoVerbose("transfer", "transfer task ended");
    }

    /**
     * Asks the peer to resume, sending the enum name of the ResumeType in payload under the key
     * "ResumeType" on the session's outgoing RCF session, with false as the last argument.
     */
    private void runResumeInstruction() throws JSONException {
        SenderTransferSession session = (SenderTransferSession) target;
        RcfSession outgoingSession = session.outgoingSession;
        SessionAction action = SessionAction.ResumeTransfer;
        JSONObject payloadJson = new JSONObject();
        payloadJson.put("ResumeType", ((ResumeType) payload).name());
        session.sendMessage(outgoingSession, action, payloadJson, false);
    }

    /**
     * Runs the Runnable in payload, then calls a() on target in a finally block, so a() runs even
     * when the runnable throws; the exception still propagates afterward.
     */
    private void runLifecycleWrapper2() {
        Runnable runnable = (Runnable) payload;
        W.y_2 guard = (W.y_2) target;
        try {
            runnable.run();
        } finally {
            guard.a();
        }
    }

    /**
     * Same as runLifecycleWrapper2, with the two roles swapped: target holds the Runnable and
     * payload holds the object whose a() is called in the finally block.
     */
    private void runLifecycleWrapper() {
        Runnable runnable = (Runnable) target;
        W.y_2 guard = (W.y_2) payload;
        try {
            runnable.run();
        } finally {
            guard.a();
        }
    }

    /**
     * Restores a saved inbound transfer for the action's requestId. It reads at most one
     * InboundInfoState row from the service's database. If a row exists, it registers and starts
     * the transfer again; if not, it reports a receive error and clears the saved restore data.
     */
    private void runPrintApplier() throws JSONException {
        BaseReceiverAction action = (BaseReceiverAction) target;
        ReceiverService service = (ReceiverService) payload;
        // The static serviceRunning flag is read into a local but does not decide any branch here.
        boolean serviceRunning = ReceiverService.serviceRunning;
        long requestId = action.requestId;
        TransferStateDb stateDb = service.transferStateDb;
        InboundInfoState state;
        BackgroundTintHelper dao;
        // A missing database or DAO is handled the same way as a missing row: state stays null and
        // the failure branch below runs.
        if (stateDb != null && (dao = stateDb.getSenderSessionDao()) != null) {
            W.t_2 statement = W.t_2.e(1, "SELECT * FROM InboundInfoState WHERE requestId = ?");
            // Binds requestId to the query's first placeholder; placeholder indexes start at 1.
            statement.h(1, requestId);
            W.q_2 database = (TransferStateDb_Impl) dao.view;
            database.b();
            Cursor cursor = database.l(statement, null);
            try {
                // Column indexes are looked up by name once, before reading the row, so the
                // query's column order does not matter.
                int requestIdIndex = Z1.a_2.r(cursor, "requestId");
                int inboundIdIndex = Z1.a_2.r(cursor, "inboundId");
                int sessionIdIndex = Z1.a_2.r(cursor, "sessionId");
                int deviceIdIndex = Z1.a_2.r(cursor, "deviceId");
                int serviceVersionIndex = Z1.a_2.r(cursor, "serviceVersion");
                int fileNameIndex = Z1.a_2.r(cursor, "fileName");
                int senderNameIndex = Z1.a_2.r(cursor, "senderName");
                int afterSenderNameIndex = Z1.a_2.r(cursor, "");
                int secondAfterSenderNameIndex = Z1.a_2.r(cursor, "");
                int totalCountIndex = Z1.a_2.r(cursor, "totalCount");
                int totalSuccessCountIndex = Z1.a_2.r(cursor, "totalSuccessCount");
                int totalFailedCountIndex = Z1.a_2.r(cursor, "totalFailedCount");
                int totalSavedCountIndex = Z1.a_2.r(cursor, "totalSavedCount");
                int totalSizeIndex = Z1.a_2.r(cursor, "totalSize");
                int downloadedSizeIndex = Z1.a_2.r(cursor, "downloadedSize");
                int transportSizeIndex = Z1.a_2.r(cursor, "transportSize");
                int currentSizeIndex = Z1.a_2.r(cursor, "currentSize");
                int currentIndexIndex = Z1.a_2.r(cursor, "currentIndex");
                int currentStatusIndex = Z1.a_2.r(cursor, "currentStatus");
                int lastUpdateTimeIndex = Z1.a_2.r(cursor, "lastUpdateTime");
                int downloadedFolderIndex = Z1.a_2.r(cursor, "downloadedFolder");
                int isShareLiveInboundIndex = Z1.a_2.r(cursor, "isShareLiveInbound");
                int isFendarexTransferIndex = Z1.a_2.r(cursor, "isFendarexTransfer");
                int isCallbackUseIndex = Z1.a_2.r(cursor, "isCallbackUse");
                int appSessionIdIndex = Z1.a_2.r(cursor, "appSessionId");
                int fsaSenderMetadataIndex = Z1.a_2.r(cursor, "fsaSenderMetadata");
                int fileListIndex = Z1.a_2.r(cursor, "fileList");
                // Only the first row is read; any further rows with the same requestId are
                // ignored.
                if (cursor.moveToFirst()) {
                    long savedRequestId = cursor.getLong(requestIdIndex);
                    int inboundId = cursor.getInt(inboundIdIndex);
                    // Text columns that allow NULL are checked with isNull first, so a NULL
                    // becomes a Java null rather than whatever getString returns.
                    String sessionId = cursor.isNull(sessionIdIndex) ? null : cursor.getString(sessionIdIndex);
                    String deviceId = cursor.isNull(deviceIdIndex) ? null : cursor.getString(deviceIdIndex);
                    int serviceVersion = cursor.getInt(serviceVersionIndex);
                    String fileName = cursor.isNull(fileNameIndex) ? null : cursor.getString(fileNameIndex);
                    String senderName = cursor.isNull(senderNameIndex) ? null : cursor.getString(senderNameIndex);
                    String afterSenderName = cursor.isNull(afterSenderNameIndex)
                            ? null : cursor.getString(afterSenderNameIndex);
                    String secondAfterSenderName = cursor.isNull(secondAfterSenderNameIndex)
                            ? null : cursor.getString(secondAfterSenderNameIndex);
                    int totalCount = cursor.getInt(totalCountIndex);
                    int totalSuccessCount = cursor.getInt(totalSuccessCountIndex);
                    int totalFailedCount = cursor.getInt(totalFailedCountIndex);
                    int totalSavedCount = cursor.getInt(totalSavedCountIndex);
                    long totalSize = cursor.getLong(totalSizeIndex);
                    long downloadedSize = cursor.getLong(downloadedSizeIndex);
                    long transportSize = cursor.getLong(transportSizeIndex);
                    long currentSize = cursor.getLong(currentSizeIndex);
                    int currentIndex = cursor.getInt(currentIndexIndex);
                    int currentStatus = cursor.getInt(currentStatusIndex);
                    long lastUpdateTime = cursor.getLong(lastUpdateTimeIndex);
                    String downloadedFolder = cursor.isNull(downloadedFolderIndex)
                            ? null : cursor.getString(downloadedFolderIndex);
                    // Boolean columns are stored as integers; any non-zero value reads as true.
                    boolean isShareLiveInbound = cursor.getInt(isShareLiveInboundIndex) != 0;
                    boolean isFendarexTransfer = cursor.getInt(isFendarexTransferIndex) != 0;
                    boolean isCallbackUse = cursor.getInt(isCallbackUseIndex) != 0;
                    long appSessionId = cursor.getLong(appSessionIdIndex);
                    // The metadata column goes through the JSON converter as a string, or as null
                    // when the column is NULL.
                    JSONObject fsaSenderMetadata = JsonConverters.toJsonObject(
                            cursor.isNull(fsaSenderMetadataIndex) ? null : cursor.getString(fsaSenderMetadataIndex));
                    JSONArray fileList = JsonConverters.toJsonArray(cursor.getString(fileListIndex));
                    state = new InboundInfoState(savedRequestId, inboundId, sessionId, deviceId, serviceVersion,
                            fileName, senderName, afterSenderName, secondAfterSenderName, totalCount,
                            totalSuccessCount, totalFailedCount, totalSavedCount, totalSize, downloadedSize,
                            transportSize, currentSize, currentIndex, currentStatus, lastUpdateTime,
                            downloadedFolder, isShareLiveInbound, isFendarexTransfer, isCallbackUse,
                            appSessionId, fsaSenderMetadata, fileList);
                } else {
                    state = null;
                }
            } finally {
                // Both the cursor and the statement are released in the finally block, even if
                // reading a column or converting JSON throws.
                cursor.close();
                statement.i();
            }
        } else {
            state = null;
        }
        if (state != null) {
            // beginRestore and the foreground call happen before the transfer is created and
            // started again.
            service.beginRestore();
            CommonUtils.manageProcessForeground(service, service.mEventBinder, true);
            InboundTransfer inboundTransfer = new InboundTransfer(state);
            // inboundTransfers is shared with other threads, so the add is done under its own
            // lock.
            synchronized (service.inboundTransfers) {
                service.inboundTransfers.add(inboundTransfer);
            }
            // The new transfer takes its connection type and peer address from the action; the
            // address field set depends on the action's subclass, and any other subclass leaves
            // both address fields unset.
            inboundTransfer.connectionType = action.getConnectionType();
            if (action instanceof WifiDirectAction) {
                inboundTransfer.wifiDirectAddress = ((WifiDirectAction) action).address;
            } else if (action instanceof BluetoothAction) {
                inboundTransfer.bluetoothAddress = ((BluetoothAction) action).address;
            } else if (action instanceof NfcAction) {
                inboundTransfer.bluetoothAddress = ((NfcAction) action).address;
            }
            service.startTransfer(action.createTransfer());
        } else {
            // No saved state: the transfer manager gets an error notifier built with requestId and
            // 0. The transfer entry is removed only if that call returns true, while the restore
            // state and saved inbound state are cleared either way.
            ReceiverService.logger.logError("restoreInboundState", "no saved inbound state for requestId " + requestId);
            if (service.getTransferManager().handleInboundTransfer(requestId, new ReceivingErrorNotifier(requestId, 0), null)) {
                service.getTransferManager().removeTransferById(requestId);
            }
            service.clearRestoreState();
            service.removeInboundState(requestId);
        }
    }

    /**
     * Builds a touch delegate holder for the layout's parent view. Each queued DelegateCallback in
     * placements gets it in list order, and the Anchor in payload gets it last. placements must be
     * a LinkedList for the cast to succeed.
     */
    private void runProfileUpdater() {
        LayoutResult pending = (LayoutResult) target;
        ConnectionMatcherHolder delegate = new ConnectionMatcherHolder((View) pending.parent);
        Iterator iterator = ((LinkedList) pending.placements).iterator();
        while (iterator.hasNext()) {
            ((DelegateCallback) iterator.next()).accept(delegate);
        }
        ((Anchor) payload).accept(delegate);
        int marker = ConnectionMatcherHolder.initMarker;
    }

    /**
     * Finds the first pending listener that accepts the HTTP message, under the lock on
     * pendingSessions.
     */
    private void runSubscriptionResponseListener() {
        CallbackHandler handler = (CallbackHandler) target;
        HttpMessage message = (HttpMessage) payload;
        UdpRequestListener matchedRunnable = null;
        synchronized (handler.pendingSessions) {
            for (UdpRequestListener eachRunnable : handler.pendingSessions) {
                if (eachRunnable.accepts(message)) {
                    matchedRunnable = eachRunnable;
                    break;
                }
            }
        }

        // onRequestReceived runs after the lock is released, so other threads waiting on
        // pendingSessions are not held up while the listener handles the message.
        if (matchedRunnable != null) {
            matchedRunnable.onRequestReceived(message);
        }
    }

    /**
     * Writes the byte array in payload to the incoming TCP session's socket, then stops the
     * session and fires its event handler.
     */
    private void runSyncMessageRunnable() {
        // The thread name is changed for the current thread and stays changed afterward. A pooled
        // thread keeps this name for later tasks.
        Thread.currentThread().setName("IncomingTCPSession::sendMessage");
        IncomingTcpSession session = (IncomingTcpSession) target;
        int sessionId = session.sessionId;
        AppLogger logger = IncomingTcpSession.LOG;
        byte[] data = (byte[]) payload;
        try {
            // The buffered wrapper is flushed, not closed; closing it would also close the
            // socket's output stream.
            BufferedOutputStream outputStream = new BufferedOutputStream(session.socket.getOutputStream());
            outputStream.write(data, 0, data.length);
            outputStream.flush();
        } catch (IOException e) {
            logger.logErrorWithThrowable("sendSyncMessage", StringFormat.format(sessionId, "[", "] Failed to write data"), e);
            SparseArray entries = ErrorCode.errorCodes;
            // On a write failure the method returns after logging, without stopping the session or
            // notifying the event handler.
            return;
        }
        logger.logInfoVerbose("sendSyncMessage", "[" + sessionId + "] Writing completed");
        // After a successful write the session is stopped first, then the handler is told; the
        // handler is optional and skipped when null.
        session.stop();
        NetworkEventHandler eventHandler = session.notify;
        if (eventHandler != null) {
            eventHandler.handleEvent(session);
        }
        SparseArray entries = ErrorCode.errorCodes;
    }

    /**
     * Connects the outgoing session to the address in payload, then sends at most one queued
     * request.
     */
    private void runSessionExceptionHandler() {
        OutgoingSession session = (OutgoingSession) target;
        InetSocketAddress socketAddress = (InetSocketAddress) payload;
        try {
            OutgoingSession.LOG.logDebug("handleConnect", "Initiating connection to " + socketAddress + "...");
            // connect() blocks while the session lock is held, so other code that needs the same
            // lock waits until the connection is made or fails.
            synchronized (session.lock) {
                session.socket.connect(socketAddress);
            }
            // Only one request is taken from the queue here. Any further queued requests stay in
            // pendingRequests.
            HttpMessage queuedMessage = (HttpMessage) session.pendingRequests.poll();
            if (queuedMessage != null) {
                session.sendRequest(queuedMessage);
            }
        } catch (IOException e) {
            OutgoingSession.LOG.logError("handleConnect", "Error while connecting: " + e.getMessage());
            // On a connect failure the session is shut down. The listener and the notifier are
            // told only if session.open is true when it is checked after the shutdown.
            session.shutDown();
            if (session.open) {
                session.listener.onException(session, NetworkErrorCode.SOCKET_CLOSED);
                session.notifier.onSessionClosed(session);
            }
        }
    }

    /**
     * Sends the HttpMessage in payload on the outgoing session.
     */
    private void runSessionInputReceiver() {
        ((OutgoingSession) target).sendRequest((HttpMessage) payload);
    }

    /**
     * Builds, encrypts and writes one JSON message on the incoming RCF session while holding the
     * session lock, so writers that use the same lock wait for each other.
     */
    private void runMessageEncryptor() throws JSONException {
        IncomingRcfSession session = (IncomingRcfSession) target;
        JSONObject message = (JSONObject) payload;
        synchronized (session.lock) {
            // buildMessageBytes runs outside the try, so a JSONException from it leaves through
            // run() and does not shut the session down. Failures in encrypting or writing shut the
            // session down and are reported through onFailed.
            byte[] messageBytes = session.buildMessageBytes(message, MessageType.Message, false);
            try {
                session.writeMessage(session.encryptMessage(messageBytes));
            } catch (Exception e) {
                session.shutdown();
                session.listener.onFailed(session, e);
            }
        }
    }

    /**
     * Read loop for an outgoing RCF session. The tag in payload only labels log lines. If the
     * connection is not open and cannot be made, the method returns without any report.
     */
    private void runReadLoop() {
        OutgoingRcfSession session = (OutgoingRcfSession) target;
        String tag = (String) payload;
        synchronized (session.lock) {
            if (!session.connection.isConnected() && !session.ensureConnected()) {
                return;
            }
        }
        // Each pass reads one message, decrypts it, and hands any non-null JSON to the
        // BaseSenderSession held by the listener. The cast requires the listener's target to be a
        // BaseSenderSession.
        while (!session.closed.get()) {
            try {
                String readBytes = session.readMessage();
                JSONObject jsonObject = session.decryptPayload(readBytes);
                if (jsonObject != null) {
                    CallbackDispatcher dispatcher = session.listener;
                    ((BaseSenderSession) dispatcher.target).handleResponse(session, jsonObject);
                }
            } catch (Exception e) {
                // The loop always ends on an exception. It is logged, the session shut down and
                // the listener told only if the session was not already closed, so an error raised
                // by a close from elsewhere ends the loop quietly.
                if (!session.closed.get()) {
                    OutgoingRcfSession.LOG.logError("read", "[" + tag + "] exception : " + e);
                    session.shutdown();
                    session.listener.onSessionException(session, e);
                }
                break;
            }
        }
    }

    /**
     * Same read loop as runReadLoop, for the TCP session: it reads one line per pass and parses it
     * without decryption.
     */
    private void runSocketReadLoop() {
        OutgoingTcpSession session = (OutgoingTcpSession) target;
        String tag = (String) payload;
        synchronized (session.lock) {
            if (!session.socket.isConnected() && !session.ensureConnected()) {
                return;
            }
        }
        while (!session.closed.get()) {
            try {
                String readBytes = session.readLine();
                JSONObject jsonObject = session.parseMessage(readBytes);
                if (jsonObject != null) {
                    CallbackDispatcher dispatcher = session.listener;
                    ((BaseSenderSession) dispatcher.target).handleResponse(session, jsonObject);
                }
            } catch (Exception e) {
                if (!session.closed.get()) {
                    OutgoingTcpSession.LOG.logError("read", "[" + tag + "] exception : " + e);
                    session.shutdown();
                    session.listener.onSessionException(session, e);
                }
                break;
            }
        }
    }

    /**
     * Same as runMessageEncryptor without encryption: the built bytes are written together with
     * their length while the session lock is held.
     */
    private void sendMessage() throws JSONException {
        fendarex.rcf.IncomingTcpSession session = (fendarex.rcf.IncomingTcpSession) target;
        JSONObject message = (JSONObject) payload;
        synchronized (session.lock) {
            byte[] bytes = session.buildMessageBytes(message, MessageType.Message, false);
            try {
                // Only the write is inside the try; a JSONException from building the bytes leaves
                // through run() and does not shut the session down.
                session.writeMessage(bytes.length, bytes);
            } catch (Exception e) {
                session.shutdown();
                session.listener.onFailed(session, e);
            }
        }
    }

    /**
     * Terminates the first RcfManager whose peer info has the localPeerId in payload.
     * Intrinsics.areEqual is null-safe, so a null id matches a manager with a null id.
     */
    private void removePeer() {
        RcfServer server = (RcfServer) target;
        String localPeerId = (String) payload;
        // The search and terminate() run while the server lock is held, so they cannot overlap
        // with the add in addPeer.
        synchronized (server.lock) {
            RcfServer.logger.logInfoVerbose("removePeer", "Removing peer [" + localPeerId + "]");
            RcfManager manager = null;
            for (RcfManager each : server.managers) {
                if (Intrinsics.areEqual(each.getPeerInfo().localPeerId, localPeerId)) {
                    manager = each;
                    break;
                }
            }
            if (manager != null) {
                manager.terminate();
            } else {
                RcfServer.logger.logError("removePeer", "No RcfManager for peer [" + localPeerId + "]");
            }
        }
    }

    /**
     * Creates a receiver-role RcfManager for the PeerInfo in target and adds it to the server in
     * payload. The encryption key is masked before it is logged, and the auth token and account
     * server URL are passed as a separate argument to logMessage.
     */
    private void addPeer() throws ExecutionException {
        PeerInfo peerInfo = (PeerInfo) target;
        RcfServer server = (RcfServer) payload;
        AppLogger logger = RcfServer.logger;
        StringBuilder builder = new StringBuilder("Adding peer... Request ID: ");
        builder.append(peerInfo.requestId);
        builder.append(", Peer ID: ");
        builder.append(peerInfo.localPeerId);
        StringFormat.appendAll(builder, ", Server URL: ", peerInfo.serverUrl, ", Session ID: ", peerInfo.sessionId);
        StringFormat.appendAll(builder, ", encryptionKey : ", MaskUtils.maskLeadingChars(peerInfo.encryptionKey),
                ", connection channel : ", peerInfo.connectionChannel.name());
        logger.logMessage("addPeer", builder.append(", is wifi only : ").append(peerInfo.isWifiOnly).append(", ").toString(),
                StringFormat.formatAll("Auth token: ", peerInfo.authToken, ", Account server URL: ", peerInfo.accountServerUrl));
        Context context = (Context) server.contextRef.get();
        // If the context reference has been cleared, no manager is created; the failure for this
        // requestId is reported through the fallback handler's listener.
        if (context == null) {
            logger.logError("addPeer", "Context is null!");
            RequestDispatcher dispatcher = server.fallbackHandler;
            long requestId = peerInfo.requestId;
            dispatcher.manager.listener.onInitializationFailure(requestId);
            return;
        }
        RcfManager manager = new RcfManager(TransferRole.RECEIVER, context);
        // A failed initialize is reported the same way as a missing context, and the manager is
        // not added to the list.
        if (!manager.initialize(peerInfo, server.peerListener)) {
            logger.logError("addPeer", "Failed to add peer!");
            RequestDispatcher dispatcher = server.fallbackHandler;
            long requestId = peerInfo.requestId;
            dispatcher.manager.listener.onInitializationFailure(requestId);
            return;
        }
        // Creating and initializing the manager run outside the lock; only the add to the shared
        // list is locked.
        synchronized (server.lock) {
            server.managers.add(manager);
        }
        logger.logInfoVerbose("addPeer", "Peer added!");
    }

    /**
     * Places a downloaded item according to the ordinal of its storage type. Ordinal 0 only
     * requests a scan from cacheFolder to savePath. Ordinal 1 moves the cached file into the
     * shared folder. Ordinal 2 scans the file at savePath. Any other ordinal throws
     * NoWhenBranchMatchedException.
     */
    private void moveCachedFiles() throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        File target2;
        String cachedFolder;
        TransferItem item = (TransferItem) target;
        CacheHelper helper = (CacheHelper) payload;
        AppLogger logger2 = CacheHelper.logger;
        logger2.logInfoVerbose("moveCachedFiles", StringFormat.builderOf("[", item.url, "] downloaded to ",
                item.storageType.name(), " folder, filename = ").append(item.name).toString());
        int ordinal = item.storageType.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                // Ordinal 2: the file is already at savePath, so it is only scanned.
                File downloadFile = new File(item.savePath);
                helper.scanFile(item, downloadFile);
                return;
            }
            File cacheFile;
            MoveItem moveItem;
            // Choosing the target name is done under the helper's lock, so two items with the same
            // name cannot both choose the same free target path.
            synchronized (helper) {
                cachedFolder = item.savePath;
                cacheFile = new File(cachedFolder);
                target2 = Paths.get(item.sharedFolder, item.name).toFile();
                // A name clash is resolved only when itemType is File or the item's path is "/".
                // Example: sharedFolder "/s" and name "a.jpg" with /s/a.jpg already present: the
                // cache file is renamed through renameToUnique, and the target becomes /s plus the
                // new file name. In other cases an existing target is kept as the destination.
                if ((helper.itemType == ItemType.File || item.path.equals("/")) && target2.exists()) {
                    cacheFile = CacheHelper.renameToUnique(item, cacheFile);
                    target2 = Paths.get(item.sharedFolder, cacheFile.getName()).toFile();
                }
                Intrinsics.checkNotNull(target2);
                moveItem = new MoveItem(item, cacheFile, target2);
            }
            cachedFolder = item.url;
            String srcPath = cacheFile.getAbsolutePath();
            String targetPath = target2.getAbsolutePath();
            logger2.logInfoVerbose("moveCachedFiles", StringFormat.builderOf("[", cachedFolder,
                    "] cached file to move: ", srcPath, " -> ").append(targetPath).toString());
            AppLogger logger3 = logger2;
            // A missing cache file marks the item processed and finishes it without moving
            // anything.
            if (!cacheFile.exists()) {
                logger3.logError("moveCachedFiles", "[" + item.url + "] cached file " + cacheFile.getAbsolutePath() + " doesn't exist");
                helper.session.onItemProcessed(item);
                helper.finishItem();
                return;
            }
            // The original of an edited image or video is moved with renameTo and no decryption.
            // On success an edit record is inserted for the target; on failure the item is marked
            // processed. finishItem runs in both cases.
            if (item.nonDestructiveEditType == ConnectionMode.ORIGINAL) {
                logger3.logInfoVerbose("moveOriginalFile", "[" + item.url + "] non-destructive edit's ORIGINAL file");
                if (cacheFile.renameTo(target2)) {
                    NonDestructiveEditHelper.insertEditRecord((Context) helper.contextRef.get(), target2);
                } else {
                    StringFormat.logFailure("[", item.url, "] non-destructive edit's ORIGINAL file rename failed", logger3, "moveOriginalFile");
                    helper.session.onItemProcessed(item);
                }
                helper.finishItem();
            } else {
                // getClass() throws NullPointerException if executor is null; its result is not
                // used.
                SdkUtilsKt.executor.getClass();
                // On API level 30 or lower, the cached file is decrypted in place before the move,
                // but only when a SecurityFileHelper is present.
                if (Build.VERSION.SDK_INT <= 30) {
                    SecurityFileHelper securityFileHelper = helper.storage;
                    if (securityFileHelper != null) {
                        String filePath = cacheFile.getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(filePath, "getAbsolutePath(...)");
                        securityFileHelper.decryptFile(item.size, filePath);
                    }
                }
                // The shared folder is created before moveFile, and the scan is requested only
                // after the move call returns.
                FileUtils.createFolder(item.sharedFolder);
                helper.moveFile(cacheFile, target2, item.url);
                helper.requestScan(moveItem);
            }
        } else {
            // getClass() throws NullPointerException if helper is null, before any file objects
            // are built.
            helper.getClass();
            cachedFolder = item.cacheFolder;
            File cachedFile = new File(cachedFolder);
            cachedFolder = item.savePath;
            File savedFile = new File(cachedFolder);
            // Ordinal 0: nothing is moved; the scan request only records cacheFolder as the source
            // and savePath as the destination.
            MoveItem moveItem = new MoveItem(item, cachedFile, savedFile);
            helper.requestScan(moveItem);
        }
    }
}
