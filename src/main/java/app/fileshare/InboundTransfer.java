package app.fileshare;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.ConnectionType;
import com.samsung.android.dalvovex.api.TransferStatusDetails;

import app.session.InboundInfoState;
import app.util.AppLogger;
import logging.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One incoming share as the receiving service sees it: who sends, how many items and bytes, what
 * arrived, and its status code (1000 ready, 1001 closed short of the total, 1002 transporting,
 * 1003 cancelled, 1004 complete, 1005 item finished, 1007 error, 1008 every item handled, 1010
 * memory full, 1011 custom control finished, 1012 suspended, 1013 resumed, 1014 resume failed,
 * 1015 cancelled by account sign-out).
 * The inbound id is fixed at construction; id, inboundId, notificationId and transferId are the
 * same number (notifications use id * 2 and id * 2 + 1).
 */
public final class InboundTransfer {
    public static final AppLogger LOG = LoggerFactory.getLogger("InboundInfo", "FSA");

    /**
     * Ids are handed out from a counter seeded by the clock, so ids of an earlier service run that
     * are still in inbound_transfer.db are not reused.
     */
    public static final AtomicInteger idCounter = new AtomicInteger((int) ((System.currentTimeMillis() / 1000L) % 100000000L));

    public final int id;
    public final int inboundId;
    public final int notificationId;
    public final int transferId;

    public long requestId = -1L;
    public String sessionId;
    public String deviceId;
    public int serviceVersion;
    public String fileName;
    public String senderName;
    public String rcfSessionId;
    public String rcfPeerId;

    public String peerId;
    public String peerName;
    public String peerAddress;
    public String peerDeviceType;
    public String peerModelName;
    public String peerAppVersion;
    public String wifiDirectAddress;
    public String bluetoothAddress;
    public ConnectionType connectionType;

    public int totalCount;
    public int successCount;
    public int failedCount;
    public int savedCount;
    /** Items finished so far, successful or not (the "download_file_cnt" column). */
    public int receivedCount;
    public int requestedItemCount;
    public int pendingCount;

    public long totalSize;
    /** Bytes of the items already finished. */
    public long receivedBytes;
    /** Bytes of the item being received now. */
    public long currentItemBytes;
    public long transcodedSize;

    /** status, state and statusCode are one value: set them only through setStatus. */
    public int status;
    public int state;
    public int statusCode;
    public TransferStatusDetails transferStatusDetails;

    public long updateTime;
    public long notifiedAt;
    public String folderPath;
    public String packageName;
    public JSONObject extras;
    public final ArrayList<File> files = new ArrayList<>();

    public boolean fendaRex;
    public boolean shareLive;
    public boolean started;
    /** Set when a client registered for this request id gets the status callbacks. */
    public boolean hasCallback;
    public long linkedRequestId;
    public long appSessionId;
    public boolean useWlan;
    public int wlanMode;
    public boolean closed;

    /** A session that waits for its client to register takes this lock and waits on callbackRegistered. */
    public final ReentrantLock callbackLock = new ReentrantLock();
    public final Condition callbackRegistered = this.callbackLock.newCondition();

    /** Gets onInboundChanged and onFileAdded; the inbound screen sets it while it shows this share. */
    public TransferPipe listener;
    public Object timeoutCallback;
    public Object keepAliveHandler;
    public Object cleanupCallback;
    public Object completion;

    public InboundTransfer(int inboundId) {
        this.id = inboundId;
        this.inboundId = inboundId;
        this.notificationId = inboundId;
        this.transferId = inboundId;
        this.packageName = "com.samsung.android.app.sharelive";
        updateTimestamp();
    }

    /**
     * A new share received by the service; the owning package is the service's own client
     * package.
     */
    public InboundTransfer(ReceiverService service) {
        this(idCounter.incrementAndGet());
    }

    /**
     * Rebuilds a suspended share from its saved row.
     */
    public InboundTransfer(InboundInfoState state) {
        this(state.inboundId);
        this.requestId = state.requestId;
        this.sessionId = state.sessionId;
        this.deviceId = state.deviceId;
        this.serviceVersion = state.serviceVersion;
        this.fileName = state.fileName;
        this.senderName = state.senderName;
        this.rcfSessionId = state.rcfSessionId;
        this.rcfPeerId = state.rcfPeerId;
        this.totalCount = state.totalCount;
        this.successCount = state.totalSuccessCount;
        this.failedCount = state.totalFailedCount;
        this.savedCount = state.totalSavedCount;
        this.totalSize = state.totalSize;
        this.receivedBytes = state.downloadedSize;
        this.transcodedSize = state.transportSize;
        this.currentItemBytes = state.currentSize;
        this.receivedCount = state.currentIndex;
        setStatus(state.currentStatus, null);
        this.updateTime = state.lastUpdateTime;
        this.folderPath = state.downloadedFolder;
        this.shareLive = state.isShareLiveInbound;
        this.fendaRex = state.isFendarexTransfer;
        this.hasCallback = state.isCallbackUse;
        this.appSessionId = state.appSessionId;
        this.extras = state.fsaSenderMetadata;
        JSONArray fileList = state.fileList;
        if (fileList != null) {
            for (int i = 0; i < fileList.length(); i++) {
                String path = fileList.optString(i, null);
                if (path != null) {
                    this.files.add(new File(path));
                }
            }
        }
    }

    public final void setStatus(int status, TransferStatusDetails details) {
        this.status = status;
        this.state = status;
        this.statusCode = status;
        this.transferStatusDetails = details;
    }

    public final void setState(int status, TransferStatusDetails details) {
        setStatus(status, details);
    }

    public final void setError(int status, TransferStatusDetails details) {
        setStatus(status, details);
    }

    public final void setErrorInfo(int status, TransferStatusDetails details) {
        setStatus(status, details);
    }

    public final void updateTimestamp() {
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * Still moving data: ready, transporting, an item finished, every item handled or resumed.
     */
    public final boolean isActive() {
        switch (this.status) {
            case 1000:
            case 1002:
            case 1005:
            case 1008:
            case 1013:
                return !this.closed;
            default:
                return false;
        }
    }

    public final boolean isFinished() {
        return !isActive();
    }

    /** Bytes received so far, the finished items plus the part of the current one. */
    public final long receivedSize() {
        return this.receivedBytes + this.currentItemBytes;
    }

    public final long getReceivedSize() {
        return receivedSize();
    }

    public final long getDownloadedBytes() {
        return receivedSize();
    }

    public final long progress() {
        return receivedSize();
    }

    public final void setListener(TransferPipe listener) {
        this.listener = listener;
    }

    public final void addFile(File file) {
        synchronized (this.files) {
            this.files.add(file);
        }
        TransferPipe current = this.listener;
        if (current != null) {
            current.onFileAdded(file);
        }
    }

    public final void addReceivedFile(File file) {
        addFile(file);
    }

    /** Tells the listener, if any, that counts or status changed. */
    public final void refresh() {
        TransferPipe current = this.listener;
        if (current != null) {
            current.onInboundChanged();
        }
    }

    public final void update() {
        updateTimestamp();
        refresh();
    }

    /** The share is over: later progress events leave it alone. */
    public final void close() {
        this.closed = true;
        this.currentItemBytes = 0L;
        update();
    }

    @Override
    public final String toString() {
        return "InboundInfo(id=" + this.id + ", requestId=" + this.requestId + ", sessionId=" + this.sessionId
                + ", status=" + this.status + ", items=" + this.receivedCount + "/" + this.totalCount
                + ", bytes=" + receivedSize() + "/" + this.totalSize + ")";
    }
}
