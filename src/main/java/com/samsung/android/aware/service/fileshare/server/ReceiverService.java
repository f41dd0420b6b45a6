package com.samsung.android.aware.service.fileshare.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import androidx.room.Room;

import app.connection.ConnectionManager;
import app.dalvovex.receiver.BaseReceiverAction;
import app.dalvovex.receiver.CancelReceivingAction;
import app.dalvovex.receiver.CustomMessageAction;
import app.dalvovex.receiver.P2pConnectionAction;
import app.dalvovex.receiver.PendingResumeRequest;
import app.dalvovex.receiver.PrepareReceivingAction;
import app.dalvovex.receiver.ReceiverActionFactory;
import app.dalvovex.receiver.ResumeReceiverActionFactory;
import app.dalvovex.receiver.StartReceiverActionFactory;
import app.dalvovex.receiver.SuspendReceivingAction;
import app.dalvovex.receiver.TransferAction;
import app.fendarex.FendaRexManager;
import app.fileshare.AcceptListener;
import app.fileshare.InboundDbAdapter;
import app.fileshare.InboundTransfer;
import app.fileshare.notify.AcceptWaiter;
import app.fileshare.notify.InboundInfoTask;
import app.fileshare.notify.InboundNotifier;
import app.fileshare.notify.PendingRequest;
import app.fileshare.notify.ReceiverBinder;
import app.fileshare.notify.ReceiverEventConsumer;
import app.fileshare.notify.ReceiverTask;
import app.fileshare.notify.SavedStateTask;
import app.fileshare.notify.ServiceTask;
import app.fileshare.notify.StartupCleanupTask;
import app.fileshare.notify.TransferCallbacks;
import app.fileshare.p2p.AwareReceiver;
import app.fileshare.p2p.InternetReceiver;
import app.fileshare.p2p.P2pReceiver;
import app.fileshare.p2p.ReceiverBase;
import app.fileshare.p2p.ReceiverPool;
import app.fileshare.p2p.WlanReceiver;
import app.filetype.SharingUtils;
import app.messaging.ClientMessenger;
import app.notification.NotificationHelper;
import app.receiver.BroadcastReceiverDelegate;
import app.rx.operators.RunnableCompletable;
import app.transfer.notify.InboundTransferManager;
import app.transfer.notify.TransferEventNotifier;
import app.transfer3.ReceiverSessionManager;
import app.transfer3.ReceiverTransferSession;
import app.transfer4.CallbackDispatcher;
import app.util.AppLogger;
import app.util.CommonUtils;
import app.util.ShareLiveInboundUtils;
import app.util.TaskTimer;
import fendarex.rcf.SessionTask;
import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.TransferStatus2;
import logging.LoggerFactory;
import schedulers.Schedulers;
import transfer.task.RunnableTask;
import transfer.tasks.TaskDispatcher;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.dalvovex.api.ConnectionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The receiving service. Clients drive it with intents (START_RECEIVING, RESUME_RECEIVING,
 * PREPARE_RECEIVING, SUSPEND_RECEIVING, CUSTOM_MESSAGE, CLIENT_CANCEL_RECEIVING, and the Wi-Fi
 * Direct CONNECTION_STATE_CHANGE forwarded by FileShareBroadcastReceiver), which
 * ReceiverActionFactory turns into actions. A start hands the action to the receiver registered
 * for its connection type, which brings up the transfer core; the core then reports sessions and
 * items through TransferCallbacks, and each incoming share is kept as an InboundTransfer until it
 * ends. Clients that passed a "clientMessenger" get the replies (what 1 to 8) through the
 * InboundTransferManager. The service stops itself some time after the last share ends.
 */
public final class ReceiverService extends Service {
    public static final AppLogger logger = LoggerFactory.create("ReceiverService", "FSA");
    public static final AppLogger LOG = logger;
    public static final AppLogger log = logger;

    /** True from onCreate to onDestroy; the cache-clearing worker waits while it is set. */
    public static volatile boolean serviceRunning;

    public static final String ACTION_REMOVE_INBOUND_INFO = "com.samsung.android.allshare.service.fileshare.REMOVE_INBOUND_INFO";
    /** Sent by the companion app with "accept_request_id" and "accept_result" when the user decides. */
    public static final String ACTION_ACCEPT_RESULT = "com.samsung.android.sharelive.ACTION_ACCEPT_RESULT";
    public static final String ACTION_REQUEST_CANCEL_RECEIVING = "com.samsung.android.sharelive.ACTION_REQUEST_CANCEL_RECEIVING";
    public static final String ACTION_SAMSUNG_ACCOUNT_SIGNOUT = "osp.signin.SAMSUNG_ACCOUNT_SIGNOUT";
    public static final String ACTION_LOCALE_CHANGED = "android.intent.action.LOCALE_CHANGED";

    /** How long the service stays up after the last share ended. */
    public static final long STOP_DELAY_MS = 10000L;
    /** The cleanup timer's delay while a share is running. */
    public static final long PROGRESS_TIMEOUT_MS = 120000L;
    /** Stored state is cleared on start at most once a day. */
    public static final long CLEANUP_INTERVAL_MS = 86400000L;

    public final ReceiverActionFactory actionFactory;
    public final ReceiverBinder binder;
    /** The binder handed to the process-foreground helper; the same local binder. */
    public final IBinder mEventBinder;

    public ContextThemeWrapper themedContext;
    public ContextThemeWrapper context;
    public TransferStateDb transferStateDb;
    public TransferStateDb stateDb;
    public InboundDbAdapter dbAdapter;
    public InboundNotifier notifier;
    public InboundNotifier inboundNotifier;
    public NotificationHelper notificationHelper;
    /** Writes progress, results and transcoding states to this app's providers for the companion app. */
    public AcceptListener stateStore;
    public AcceptListener transferQueue;
    public InboundTransferManager transferManager;
    public TransferCallbacks callbacks;
    public final AtomicReference<TransferCallbacks> callbacksRef = new AtomicReference<>();
    public ReceiverPool peerRegistries;
    public ConnectionManager connectionManager;
    public BroadcastReceiverDelegate broadcastReceiver;

    /** Work of the service itself: database writes, receiver starts, delayed stop. */
    public HandlerThread serviceThread;
    public Handler serviceHandler;
    public Handler handler;
    /** Events from the transfer core, handled in order on their own thread. */
    public HandlerThread eventThread;
    public Handler eventHandler;
    public Handler sessionHandler;
    public Handler deviceListUpdateHandler;
    public Handler mainHandler;

    /**
     * Every share the service holds, in arrival order; all these names are the same list and
     * every access is synchronized on it.
     */
    public final ArrayList<InboundTransfer> processingList = new ArrayList<>();
    public final ArrayList<InboundTransfer> ongoingTransfers = this.processingList;
    public final ArrayList<InboundTransfer> inboundList = this.processingList;
    public final ArrayList<InboundTransfer> inboundTransfers = this.processingList;
    /** Shares whose progress notification is shown apart from the ongoing ones; locked after processingList. */
    public final ArrayList<InboundTransfer> progressTransfers = new ArrayList<>();

    /** One cleanup timer at a time; its ServiceTask calls onTimeout. */
    public TaskTimer cleanupTimer;
    public ServiceTask stopTask;
    /** Set while a suspended share is being restored from its saved state. */
    public volatile boolean restoring;

    public ReceiverService() {
        ReceiverActionFactory factory = new ReceiverActionFactory();
        factory.startFactory = new StartReceiverActionFactory();
        factory.resumeFactory = new ResumeReceiverActionFactory();
        this.actionFactory = factory;
        this.binder = new ReceiverBinder(this);
        this.mEventBinder = this.binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        logger.logInfoVerbose("onCreate", "");
        serviceRunning = true;

        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, 2131689921);
        this.themedContext = wrapper;
        this.context = wrapper;

        this.serviceThread = new HandlerThread("ReceiverService");
        this.serviceThread.start();
        this.serviceHandler = new Handler(this.serviceThread.getLooper());
        this.handler = this.serviceHandler;
        this.eventThread = new HandlerThread("ReceiverServiceEvents");
        this.eventThread.start();
        this.eventHandler = new Handler(this.eventThread.getLooper());
        this.sessionHandler = this.eventHandler;
        this.deviceListUpdateHandler = this.serviceHandler;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.stopTask = new ServiceTask(this, 1);

        TransferStateDb db = Room.databaseBuilder(getApplicationContext(), TransferStateDb.class, "transfer_state.db").build();
        this.transferStateDb = db;
        this.stateDb = db;
        this.dbAdapter = new InboundDbAdapter(this);
        this.notificationHelper = new NotificationHelper(this);
        InboundNotifier inboundNotifier = new InboundNotifier(this);
        this.notifier = inboundNotifier;
        this.inboundNotifier = inboundNotifier;
        AcceptListener acceptListener = new AcceptListener(this);
        this.stateStore = acceptListener;
        this.transferQueue = acceptListener;
        this.transferManager = new InboundTransferManager(wrapper, acceptListener);
        TransferCallbacks transferCallbacks = new TransferCallbacks(this, this.eventHandler, this.serviceHandler, acceptListener);
        this.callbacks = transferCallbacks;
        this.callbacksRef.set(transferCallbacks);

        this.connectionManager = new ConnectionManager(this, "receiver", new CallbackDispatcher(0, this));
        ReceiverPool pool = new ReceiverPool();
        synchronized (pool.lock) {
            pool.receivers.put(ConnectionType.P2P, new P2pReceiver(this));
            pool.receivers.put(ConnectionType.AWARE, new AwareReceiver(this));
            pool.receivers.put(ConnectionType.WLAN, new WlanReceiver(this, this.connectionManager));
            pool.receivers.put(ConnectionType.INTERNET, new InternetReceiver(this, this.connectionManager));
        }
        this.peerRegistries = pool;

        HashMap<String, Object> actions = new HashMap<>();
        actions.put(ACTION_LOCALE_CHANGED, new ReceiverEventConsumer(this, 0));
        actions.put(ACTION_SAMSUNG_ACCOUNT_SIGNOUT, new ReceiverEventConsumer(this, 1));
        actions.put(ACTION_ACCEPT_RESULT, new ReceiverEventConsumer(this, 2));
        actions.put(ACTION_REQUEST_CANCEL_RECEIVING, new ReceiverEventConsumer(this, 3));
        BroadcastReceiverDelegate delegate = new BroadcastReceiverDelegate(actions, null, "Receiver_BroadcastReceiver");
        this.broadcastReceiver = delegate;
        delegate.register(this);

        // Stored results and notifications are cleared once a day, on the service thread.
        SharedPreferences preferences = getSharedPreferences("receiver_service", Context.MODE_PRIVATE);
        long lastCleanup = preferences.getLong("lastCleanupTime", 0L);
        long now = System.currentTimeMillis();
        long nextCleanup = lastCleanup == 0L ? 0L : lastCleanup + CLEANUP_INTERVAL_MS;
        if (lastCleanup == 0L || now > nextCleanup) {
            preferences.edit().putLong("lastCleanupTime", now).apply();
        }
        this.serviceHandler.post(new StartupCleanupTask(this, nextCleanup, now));
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            logger.logWarning("onStartCommand", "null intent from the OS");
            scheduleStop();
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        logger.logInfo("onStartCommand", "action = " + action);
        cancelScheduledStop();
        if (ACTION_REMOVE_INBOUND_INFO.equals(action)) {
            // The result notification was dismissed: its share is forgotten.
            InboundTransfer transfer = findInbound(intent.getIntExtra("inboundId", -1));
            if (transfer != null && transfer.isFinished()) {
                removeInbound(transfer);
            }
            scheduleStop();
            return START_NOT_STICKY;
        }
        PendingResumeRequest request = this.actionFactory.createAction(intent);
        logger.logInfoVerbose("onStartCommand", "request = " + request);
        if (request == null) {
            scheduleStop();
        } else if (request instanceof P2pConnectionAction) {
            resetState();
            CommonUtils.manageProcessForeground(this, this.binder, true);
            startP2pReceiver((P2pConnectionAction) request);
        } else if (request instanceof TransferAction) {
            TransferAction transferAction = (TransferAction) request;
            registerRequest(transferAction.requestId, false, transferAction.getConnectionType(), transferAction.client);
            resetState();
            startTransfer(transferAction);
        } else if (request instanceof BaseReceiverAction) {
            BaseReceiverAction resumeAction = (BaseReceiverAction) request;
            registerRequest(resumeAction.requestId, true, resumeAction.getConnectionType(), resumeAction.client);
            resetState();
            // The saved state is read from Room, which must not run on the main thread.
            this.serviceHandler.post(new RunnableTask(resumeAction, 25, this));
        } else if (request instanceof CancelReceivingAction) {
            handleCancel((CancelReceivingAction) request);
        } else if (request instanceof CustomMessageAction) {
            sendCustomMessage((CustomMessageAction) request);
        } else if (request instanceof PrepareReceivingAction) {
            PrepareReceivingAction prepare = (PrepareReceivingAction) request;
            prepareReceiving(prepare.requestId, prepare.client);
        } else if (request instanceof SuspendReceivingAction) {
            suspendReceiving((SuspendReceivingAction) request);
        } else {
            logger.logWarning("onStartCommand", "unhandled request " + request);
            scheduleStop();
        }
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        logger.logInfoVerbose("onBind", "");
        cancelScheduledStop();
        return this.binder;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        logger.logInfoVerbose("onUnbind", "");
        scheduleStop();
        return super.onUnbind(intent);
    }

    @Override
    public final void onDestroy() {
        logger.logInfoVerbose("onDestroy", "");
        releaseResources();
        serviceRunning = false;
        // Stopping the transfer stacks joins their threads, so it runs off the main thread.
        new RunnableCompletable(new TaskDispatcher(0, this)).subscribeOn(Schedulers.io).subscribe();
        Handler service = this.serviceHandler;
        if (service != null) {
            service.removeCallbacksAndMessages(null);
            // Queued database writes finish before the thread ends.
            this.serviceThread.quitSafely();
        }
        if (this.eventThread != null) {
            this.eventThread.quitSafely();
        }
        super.onDestroy();
    }

    public final InboundTransferManager getTransferManager() {
        return this.transferManager;
    }

    // ---------------------------------------------------------------- requests and receivers

    /**
     * Keeps the client of a request so replies reach it; a later request with the same id
     * replaces its messenger and connection type.
     */
    public final void registerRequest(long requestId, boolean resumed, ConnectionType connectionType, ClientMessenger client) {
        if (requestId == -1L) {
            return;
        }
        InboundTransferManager manager = this.transferManager;
        synchronized (manager.transfers) {
            PendingRequest existing = manager.getTransfer(requestId);
            if (existing == null) {
                manager.transfers.put(Long.valueOf(requestId), new PendingRequest(requestId, resumed, connectionType, client));
            } else {
                if (client != null && client.messenger != null) {
                    existing.session = client;
                }
                if (connectionType != null) {
                    existing.connectionType = connectionType;
                }
                existing.resumed = existing.resumed || resumed;
            }
        }
        logger.logInfoVerbose("registerRequest", "requestId = " + requestId + ", type = " + connectionType + ", resumed = " + resumed);
        signalCallbackRegistered(requestId);
    }

    /**
     * PREPARE_RECEIVING: the client registers before the share arrives; a session already waiting
     * for it is woken.
     */
    public final void prepareReceiving(long requestId, ClientMessenger client) {
        logger.logInfo("prepareReceiving", "requestId = " + requestId);
        registerRequest(requestId, false, null, client);
        scheduleStop();
    }

    /** Wakes sessions of this request that wait in handleSessionCreateEvent for their client. */
    public final void signalCallbackRegistered(long requestId) {
        ArrayList<InboundTransfer> waiting = new ArrayList<>();
        synchronized (this.processingList) {
            for (InboundTransfer transfer : this.processingList) {
                if (transfer.requestId == requestId) {
                    waiting.add(transfer);
                }
            }
        }
        for (InboundTransfer transfer : waiting) {
            ReentrantLock lock = transfer.callbackLock;
            lock.lock();
            try {
                transfer.callbackRegistered.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Starts the receiver of the action's connection type on the service thread; a type with no
     * receiver fails the request.
     */
    public final void startTransfer(TransferAction action) {
        logger.logInfo("startTransfer", String.valueOf(action));
        CommonUtils.manageProcessForeground(this, this.binder, true);
        ConnectionType type = action.getConnectionType();
        ReceiverBase receiver = this.peerRegistries.getReceiver(type);
        if (receiver == null) {
            logger.logError("startTransfer", "no receiver for " + type);
            TransferCallbacks transferCallbacks = this.callbacksRef.get();
            if (transferCallbacks != null) {
                transferCallbacks.onInitializationFailure(action.requestId);
            }
            return;
        }
        this.serviceHandler.post(() -> {
            boolean started = receiver.startReceiver(action, this.transferStateDb, this.callbacksRef);
            logger.logInfoVerbose("startTransfer", "[" + type + "] receiver started : " + started);
        });
    }

    /** A Wi-Fi Direct group formed: the P2P receiver brings up the core on its interface. */
    public final void startP2pReceiver(P2pConnectionAction action) {
        logger.logInfo("startP2pReceiver", "interface = " + action.interfaceName);
        ReceiverBase receiver = this.peerRegistries.getReceiver(ConnectionType.P2P);
        if (receiver == null) {
            logger.logError("startP2pReceiver", "no P2P receiver");
            return;
        }
        this.serviceHandler.post(() -> receiver.startReceiver(action, this.transferStateDb, this.callbacksRef));
    }

    /** A new request arrived: a pending stop and the cleanup timer are dropped. */
    public final void resetState() {
        cancelScheduledStop();
        TaskTimer timer = this.cleanupTimer;
        if (timer != null) {
            timer.cancel();
            this.cleanupTimer = null;
        }
    }

    // ---------------------------------------------------------------- restore (RESUME_RECEIVING)

    public final void beginRestore() {
        this.restoring = true;
        cancelScheduledStop();
    }

    public final void clearRestoreState() {
        this.restoring = false;
        scheduleStop();
    }

    /** Deletes the saved state of a request, in Room and on disk, on the service thread. */
    public final void removeInboundState(long requestId) {
        this.serviceHandler.post(new SavedStateTask(this, requestId));
    }

    // ---------------------------------------------------------------- sessions from the core

    /**
     * SESSION_CREATE: the share is registered, its client told it is ready, its notification
     * shown, and the core let through.
     */
    public final void startReceiving(FileShareDeviceSessionInfo session, InboundTransfer transfer, String contactId) {
        logger.logInfo("startReceiving", "session: " + session + ", inbound: " + transfer.id + ", contact: " + (contactId != null && contactId.length() != 0));
        cancelScheduledStop();
        this.restoring = false;
        transfer.deviceId = session.deviceId;
        transfer.serviceVersion = session.serviceVersion;
        transfer.appSessionId = session.appSessionId;
        PendingRequest request = this.transferManager.getTransfer(session.requestId);
        if (request != null && transfer.connectionType == null) {
            transfer.connectionType = request.connectionType;
        }
        transfer.shareLive = transfer.hasCallback && ShareLiveInboundUtils.isShareLiveInboundSupported(this);
        synchronized (this.processingList) {
            if (!this.processingList.contains(transfer)) {
                this.processingList.add(transfer);
            }
        }
        if (transfer.senderName == null) {
            // The notifications name the sender; a session without a sender name shows its device.
            transfer.senderName = session.deviceName != null ? session.deviceName : String.valueOf(session.peerId);
        }
        SharingUtils.setCurrentReceivingCount(SharingUtils.rCount + 1);
        // The core waits in onCreateSessionRequest until the share is taken.
        setSessionAccepted(session.sessionId, true);
        CommonUtils.manageProcessForeground(this, this.binder, true);
        transfer.updateTimestamp();
        if (!this.transferManager.notifyReceivingStatus(transfer)) {
            this.stateStore.insertProgress(transfer);
        }
        InboundNotifier inboundNotifier = this.notifier;
        if (inboundNotifier != null) {
            inboundNotifier.showOngoingNotification(transfer);
        }
        transfer.started = true;
        restartCleanupTimer(PROGRESS_TIMEOUT_MS);
    }

    /**
     * Answers the core's session request blocked in TransferCallbacks.onCreateSessionRequest.
     */
    public final void setSessionAccepted(String sessionId, boolean accepted) {
        TransferCallbacks transferCallbacks = this.callbacksRef.get();
        if (transferCallbacks == null || sessionId == null) {
            return;
        }
        AcceptWaiter waiter;
        synchronized (transferCallbacks.waiters) {
            waiter = (AcceptWaiter) transferCallbacks.waiters.get(sessionId);
        }
        if (waiter == null) {
            logger.logWarning("setSessionAccepted", "no waiting request for session " + sessionId);
            return;
        }
        ReentrantLock lock = waiter.lock;
        lock.lock();
        try {
            waiter.accepted = accepted;
            waiter.condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Fails a share: the core session is force-stopped with the given status, and the error event
     * it raises finishes the share with errorCode. A session still waiting for acceptance is
     * declined.
     */
    public final void failInbound(int inboundId, int errorCode, TransferStatus2 status) {
        InboundTransfer transfer = findInbound(inboundId);
        if (transfer == null) {
            logger.logError("failInbound", "no inbound " + inboundId);
            return;
        }
        logger.logInfo("failInbound", "inbound " + inboundId + ", error " + errorCode + ", " + status);
        setSessionAccepted(transfer.sessionId, false);
        if (transfer.sessionId == null) {
            transfer.setErrorInfo(errorCode, null);
            finishInbound(null, transfer);
            return;
        }
        this.serviceHandler.post(new SessionTask(transfer, status, this, errorCode));
    }

    public final void notifyTransferState(int inboundId, int errorCode, TransferStatus2 status) {
        failInbound(inboundId, errorCode, status);
    }

    /**
     * Gives a share its final status and reports it: the client (or, without one, the state
     * store), the result notification and the stored result list.
     */
    public final void notifySessionState(FileShareDeviceSessionInfo session, InboundTransfer transfer, int status) {
        logger.logInfo("notifySessionState", "inbound " + transfer.id + " -> " + status);
        transfer.setStatus(status, null);
        finishInbound(session, transfer);
    }

    public final void closeSession(FileShareDeviceSessionInfo session, InboundTransfer transfer, int status) {
        notifySessionState(session, transfer, status);
        onTransferClosed(transfer);
    }

    /** A resume could not be completed: the share ends with 1014. */
    public final void handleResumeFailed(InboundTransfer transfer) {
        transfer.setStatus(1014, null);
        finishInbound(null, transfer);
    }

    /** Copies the final counts of the core session onto the share. */
    public static void inboundTransfer(InboundTransfer transfer, long totalCount, long successCount) {
        if (totalCount > 0L) {
            transfer.totalCount = (int) totalCount;
        }
        transfer.successCount = (int) successCount;
        int failed = transfer.totalCount - transfer.successCount;
        transfer.failedCount = Math.max(failed, 0);
    }

    private void finishInbound(FileShareDeviceSessionInfo session, InboundTransfer transfer) {
        if (session != null) {
            inboundTransfer(transfer, session.totalCount, session.successCount);
        }
        transfer.currentItemBytes = 0L;
        transfer.updateTimestamp();
        InboundTransferManager manager = this.transferManager;
        if (manager.handleInboundTransfer(transfer, new TransferEventNotifier(manager, transfer), null)) {
            manager.removeTransfer(transfer);
        } else {
            this.stateStore.updateFinished(transfer);
        }
        InboundNotifier inboundNotifier = this.notifier;
        if (inboundNotifier != null) {
            inboundNotifier.showResultNotification(transfer);
        }
        this.serviceHandler.post(new InboundInfoTask(this, transfer, 0));
        transfer.close();
    }

    /** The share ended: it leaves the list and the process may leave the foreground. */
    public final void onTransferClosed(InboundTransfer transfer) {
        if (transfer != null) {
            transfer.close();
            removeInbound(transfer);
        }
        refreshState();
    }

    public final void onInboundFinished(InboundTransfer transfer) {
        logger.logInfo("onInboundFinished", String.valueOf(transfer));
        SharingUtils.setCurrentReceivingCount(SharingUtils.rCount - 1);
        transfer.close();
        transfer.started = false;
    }

    /** A share ended by an error event or a cancel from outside; bookkeeping only. */
    public final void finishTransfer(InboundTransfer transfer) {
        logger.logInfo("finishTransfer", String.valueOf(transfer));
        transfer.close();
        boolean removed;
        synchronized (this.processingList) {
            removed = this.processingList.contains(transfer);
        }
        if (removed) {
            SharingUtils.setCurrentReceivingCount(SharingUtils.rCount - 1);
        }
        this.serviceHandler.post(new InboundInfoTask(this, transfer, 0));
        removeInbound(transfer);
        refreshState();
    }

    /** The share was suspended: it leaves the list; its saved state is written by the caller. */
    public final void removeInboundInfo(InboundTransfer transfer) {
        removeInbound(transfer);
        SharingUtils.setCurrentReceivingCount(SharingUtils.rCount - 1);
        refreshState();
    }

    public final void removeInbound(InboundTransfer transfer) {
        synchronized (this.processingList) {
            this.processingList.remove(transfer);
            synchronized (this.progressTransfers) {
                this.progressTransfers.remove(transfer);
            }
        }
    }

    /** A fresh request failed to start: its connection and saved state go. */
    public final void onRequestFailed(long requestId) {
        logger.logInfo("onRequestFailed", "requestId = " + requestId);
        ConnectionManager manager = this.connectionManager;
        if (manager != null) {
            manager.removeConnection(requestId);
        }
        this.serviceHandler.post(new SavedStateTask(this, requestId));
    }

    // ---------------------------------------------------------------- lookups

    public final InboundTransfer findInbound(String sessionId) {
        if (sessionId == null) {
            return null;
        }
        synchronized (this.processingList) {
            for (InboundTransfer transfer : this.processingList) {
                if (sessionId.equals(transfer.sessionId)) {
                    return transfer;
                }
            }
        }
        return null;
    }

    public final InboundTransfer findInbound(int inboundId) {
        synchronized (this.processingList) {
            for (InboundTransfer transfer : this.processingList) {
                if (transfer.id == inboundId) {
                    return transfer;
                }
            }
        }
        return null;
    }

    public final InboundTransfer findByRequestId(long requestId) {
        synchronized (this.processingList) {
            for (InboundTransfer transfer : this.processingList) {
                if (transfer.requestId == requestId) {
                    return transfer;
                }
            }
        }
        return null;
    }

    public final InboundTransfer findBySessionId(String sessionId) {
        return findInbound(sessionId);
    }

    public final InboundTransfer getTransfer(String sessionId) {
        return findInbound(sessionId);
    }

    public final InboundTransfer getInboundInfo(String sessionId) {
        return findInbound(sessionId);
    }

    public final InboundTransfer getInboundInfo(int inboundId) {
        return findInbound(inboundId);
    }

    // ---------------------------------------------------------------- cancel, suspend, message

    /** CLIENT_CANCEL_RECEIVING: the share is found by request id, or by inbound id without one. */
    public final void handleCancel(CancelReceivingAction action) {
        logger.logInfo("handleCancel", String.valueOf(action));
        InboundTransfer transfer = action.requestId != -1L ? findByRequestId(action.requestId) : null;
        if (transfer == null) {
            transfer = findInbound(action.inboundId);
        }
        if (transfer == null) {
            logger.logError("handleCancel", "no inbound for " + action);
            scheduleStop();
            return;
        }
        cancelInbound(transfer);
    }

    /**
     * Cancels a share in the core; the core's cancel event then finishes it with 1003. A share
     * whose session does not exist yet is finished here.
     */
    public final void cancelInbound(InboundTransfer transfer) {
        logger.logInfo("cancelInbound", String.valueOf(transfer));
        String sessionId = transfer.sessionId;
        if (sessionId == null) {
            transfer.setStatus(1003, null);
            finishInbound(null, transfer);
            onTransferClosed(transfer);
            scheduleStop();
            return;
        }
        this.serviceHandler.post(new ReceiverTask(transfer, sessionId, this, 1));
    }

    /** SUSPEND_RECEIVING: only shares on the FendaRex path can be suspended. */
    public final void suspendReceiving(SuspendReceivingAction action) {
        ReceiverTransferSession session = findCoreSession(action.requestId);
        if (session == null) {
            logger.logError("suspendReceiving", "no session to suspend for requestId " + action.requestId);
            scheduleStop();
            return;
        }
        logger.logInfo("suspendReceiving", "requestId = " + action.requestId + ", details = " + action.suspendStatusDetails);
        session.suspendTransfer(action.suspendStatusDetails);
    }

    /** CUSTOM_MESSAGE: the text goes to the sender of the share with this request id. */
    public final void sendCustomMessage(CustomMessageAction action) {
        ReceiverTransferSession session = findCoreSession(action.requestId);
        if (session == null) {
            logger.logError("sendCustomMessage", "no session for requestId " + action.requestId);
            return;
        }
        session.workingExecutor.submit(new RunnableTask(session, 15, action.message));
    }

    /** The FendaRex session of a share, found through the share's session id. */
    public final ReceiverTransferSession findCoreSession(long requestId) {
        ReceiverSessionManager receiver = FendaRexManager.receiver;
        InboundTransfer transfer = findByRequestId(requestId);
        if (receiver == null || transfer == null || transfer.sessionId == null) {
            return null;
        }
        return receiver.findSession(transfer.sessionId);
    }

    // ---------------------------------------------------------------- idle, timers and stop

    /**
     * Cleanup timer (one second after a share ended, or two minutes without progress): once no
     * share is active the process leaves the foreground and the stop is scheduled.
     */
    public final void onTimeout() {
        logger.logInfoVerbose("onTimeout", "active shares : " + hasActiveInbound());
        refreshState();
    }

    private void restartCleanupTimer(long delay) {
        TaskTimer timer = this.cleanupTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.cleanupTimer = new TaskTimer();
        this.cleanupTimer.start(new app.streaming.ServiceTask(3, this), delay, 0L);
    }

    public final boolean hasActiveInbound() {
        synchronized (this.processingList) {
            for (InboundTransfer transfer : this.processingList) {
                if (transfer.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void checkIdle() {
        refreshState();
    }

    /** Leaves the foreground and schedules the stop once no share is active. */
    public final void refreshState() {
        if (!hasActiveInbound() && !this.restoring) {
            CommonUtils.manageProcessForeground(this, this.binder, false);
            scheduleStop();
        }
    }

    public final void refreshInboundList() {
        ArrayList<InboundTransfer> copy;
        synchronized (this.processingList) {
            copy = new ArrayList<>(this.processingList);
        }
        for (InboundTransfer transfer : copy) {
            transfer.refresh();
        }
    }

    /** Stops the service STOP_DELAY_MS from now unless a share is active or being restored. */
    public final void scheduleStop() {
        if (hasActiveInbound() || this.restoring) {
            logger.logInfoVerbose("setDelayedStopService", "a share is active, not stopping");
            return;
        }
        Handler service = this.serviceHandler;
        if (service == null) {
            return;
        }
        logger.logInfoVerbose("setDelayedStopService", "time : " + STOP_DELAY_MS);
        service.removeCallbacks(this.stopTask);
        service.postDelayed(this.stopTask, STOP_DELAY_MS);
    }

    public final void cancelScheduledStop() {
        Handler service = this.serviceHandler;
        if (service != null) {
            service.removeCallbacks(this.stopTask);
        }
    }

    /**
     * Stops the receivers and the network watchers and unregisters the broadcast receiver; the
     * transfer stacks themselves are stopped in onDestroy.
     */
    public final void releaseResources() {
        logger.logInfoVerbose("releaseResources", "");
        TaskTimer timer = this.cleanupTimer;
        if (timer != null) {
            timer.cancel();
            this.cleanupTimer = null;
        }
        ReceiverPool pool = this.peerRegistries;
        if (pool != null) {
            synchronized (pool.lock) {
                Iterator<ReceiverBase> iterator = pool.receivers.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().stopReceiver();
                }
            }
        }
        BroadcastReceiverDelegate delegate = this.broadcastReceiver;
        if (delegate != null && delegate.registered) {
            delegate.unregister(this);
        }
        ConnectionManager manager = this.connectionManager;
        if (manager != null) {
            manager.terminate();
            this.connectionManager = null;
        }
        CommonUtils.manageProcessForeground(this, this.binder, false);
    }
}
