/*
 * Receives files from a peer over a JSON-messaged session and tracks each file until it lands in
 * its target folder. onMessage dispatches on the "Action" field. A "TransportItem" either resumes
 * a suspended ReceiverStreamingSession or becomes a new TransferItem with shared and cache
 * folders, wrapped in a streaming session that is queued in activeItems and started. Status
 * callbacks from streaming sessions go to the single workingExecutor, and suspension runs on
 * streamingExecutor. Finished items are paired by edit type and later moved out of cache once
 * accepted. stopTransfer sets the stopped flag, cancels the queued sessions and reports status,
 * and the message handlers then ignore further traffic.
 */
package app.transfer3;

import app.edit.ConnectionMode;
import app.fileshare.ActionRunnable;
import app.fileshare.notify.ReceiverTask;
import app.fileshare.notify.TransferCallbacks;
import app.solsalix.StringHelpers;
import app.transfer.ConnectionInfo;
import app.transfer.FileUtils;
import app.transfer.IpConnectionInfo;
import app.transfer.PeerConnectionInfo;
import app.transfer.SecurityFileHelper;
import app.transfer2.ItemType;
import app.upnp.control.ContextHelper;
import app.util.AcceptResult;
import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.SafeThreadPoolExecutor;
import app.util.StorageScope;
import collections.ChunkedIteratorStep;
import fendarex.rcf.ConnectionHandle;
import fendarex.rcf.IncomingRcfSession;
import fendarex.rcf.SessionHandler;
import fileshare.transfer.CacheFolderUtils;
import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.ItemDescriptor;
import fileshare.transfer.ReceiverUtils;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyIterator;
import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;
import sequences.SequenceIterator;
import text.StringMatcher;
import text.StringUtils;
import transfer.task.RunnableTask;
import upnp.server.ConsumerDispatcher;
import upnp.server.TaskRunnable;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.dalvovex.api.ConnectionProperty;
import com.samsung.android.dalvovex.api.SuspendReason;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.RandomAccess;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TransferStatusListener of every ReceiverStreamingSession it creates, so per-item
 * status changes come back through onStatusChanged.
 */
public final class ReceiverTransferSession extends ReceiverSession implements TransferStatusListener {
    /**
     * Sent as "SessionID" in every status message built by sendStatus and used in log lines.
     */
    public final String sessionId;
    public ConnectionInfo connectionInfo;
    /**
     * The root that createDownloadFolder validates against; it also seeds defaultDownloadFolder
     * and currentDownloadFolder in the constructor.
     */
    public String downloadFolder;
    /**
     * Held weakly so the session does not keep the Context alive. Some readers skip work when it
     * is cleared, while others call checkNotNull and throw instead.
     */
    public final WeakReference contextRef;
    /**
     * Holds per-request persisted state that deleteSavedState removes by requestId.
     */
    public final TransferStateDb transferStateDb;
    /**
     * Most reads and writes synchronize on this object itself. Callbacks receive copies from
     * copySessionInfo rather than this instance.
     */
    public final FileShareDeviceSessionInfo sessionInfo;
    /**
     * Items whose cached file is ready to be moved. moveCachedFiles drains it under its own
     * monitor.
     */
    public final ArrayList completedItems;
    /**
     * Media URIs waiting for the owner update in setOwnerPackageName, which drains the list under
     * its monitor.
     */
    public final ArrayList pendingUris;
    /**
     * Single thread, so status callbacks, incoming connections and the post-stop task run one at a
     * time in submission order.
     */
    public final SafeThreadPoolExecutor workingExecutor;
    /**
     * Single thread that is also handed to every streaming session; suspendTransfer queues its
     * task behind whatever streaming work is already pending.
     */
    public final SafeThreadPoolExecutor streamingExecutor;
    /**
     * Null when the device is above API level 30, and getEncryptionParams then returns null.
     */
    public SecretKey aesKey;
    /**
     * Edit or original halves that arrived before their partner; addTransferItem removes an entry
     * once its partner shows up.
     */
    public final ArrayList editWaitingItems;
    /**
     * Bounded to 8 entries, so put in onMessage blocks the message thread while 8 streaming
     * sessions are queued.
     */
    public final ArrayBlockingQueue activeItems;
    /**
     * Guards the snapshot, removal and clearing of activeItems in stopTransfer, getReadyItems and
     * the suspended branch of onMessage.
     */
    public final Object lock;
    public final String defaultDownloadFolder;
    public String currentDownloadFolder;
    /**
     * Only the Folder value enables the root-folder renaming in TransportItem handling; it starts
     * as File.
     */
    public ItemType storageType;
    /**
     * Set by stopTransfer. The CustomMessage, TransportItem and CancelSession handlers and
     * onFailed check it to drop late traffic.
     */
    public final AtomicBoolean stopped;
    /**
     * Maps the first path segment sent by the peer to the unique local folder name chosen for it.
     * Later items under the same root then reuse that folder instead of getting a new suffix.
     */
    public final LinkedHashMap folderNameMap;
    /**
     * getAndSet in suspendTransfer lets only the first suspension request through.
     */
    public final AtomicBoolean suspended;
    /**
     * Every item passed to addTransferItem, whatever its edit type.
     */
    public final ArrayList allItems;
    /**
     * Starts as CACHE, which on its own sends every TransportItem through the cache-folder branch.
     */
    public StorageScope defaultStorageType;
    /**
     * May be null; stopTransfer and moveCachedFiles check before using it.
     */
    public CacheHelper cacheFolderManager;
    public long startTimeMillis;
    /**
     * In streaming mode, failures suspend the transfer instead of stopping it, and TransportItem
     * messages may resume a suspended session by URL.
     */
    public boolean streamingMode;
    public int transferCount;
    /**
     * Next index handed to a non-original item whose cacheType ordinal is 0 or 1; every other item
     * gets -1.
     */
    public int fileIndexCounter;
    public final String logTag;
    /**
     * Cast to ReceiverSessionManager at each use, so it must be that type at runtime.
     */
    public final ItemSink statusListener;
    public final AppLogger logger2;

    /**
     * Throws NoSuchAlgorithmException only from the AES KeyGenerator lookup on API level 30 and
     * below.
     */
    public ReceiverTransferSession(final Context context, final TransferStateDb transferStateDb, final String sessionId, final String requestId, final ConnectionInfo connectionInfo, final String downloadFolder, final ItemSink statusListener) throws NoSuchAlgorithmException {
        super(requestId);
        this.sessionId = sessionId;
        this.connectionInfo = connectionInfo;
        this.downloadFolder = downloadFolder;
        this.logTag = "ReceiverTransferSession";
        this.statusListener = statusListener;
        this.logger2 = LoggerFactory.create("ReceiverTransferSession", "RECEIVER", requestId.concat(" | ReceiverTransferSession"));
        this.contextRef = new WeakReference<>(context);
        this.transferStateDb = transferStateDb;
        this.sessionInfo = new FileShareDeviceSessionInfo();
        this.completedItems = new ArrayList();
        this.pendingUris = new ArrayList();
        // Both executor thread names carry the requestId to tell sessions apart in thread dumps
        // and logs.
        this.workingExecutor = ExecutorFactory.newSingleThreadExecutor("ReceiverTransferSession_workingThread_".concat(requestId));
        this.streamingExecutor = ExecutorFactory.newSingleThreadExecutor("ReceiverTransferSession_streamingThread_".concat(requestId));
        // an encryption key is only created up to API level 30
        SecretKey generateKey;
        if (Build.VERSION.SDK_INT <= 30) {
            final KeyGenerator instance = KeyGenerator.getInstance("AES");
            instance.init(128);
            generateKey = instance.generateKey();
        }
        else {
            generateKey = null;
        }
        this.aesKey = generateKey;
        this.editWaitingItems = new ArrayList();
        // The capacity of 8 caps how many streaming sessions can be queued at once.
        this.activeItems = new ArrayBlockingQueue(8);
        this.lock = new Object();
        // Copied from the constructor argument, so a later change to downloadFolder does not alter
        // this default.
        this.defaultDownloadFolder = this.downloadFolder;
        this.currentDownloadFolder = this.defaultDownloadFolder;
        this.storageType = ItemType.File;
        this.stopped = new AtomicBoolean(false);
        this.folderNameMap = new LinkedHashMap();
        this.suspended = new AtomicBoolean(false);
        this.allItems = new ArrayList();
        this.defaultStorageType = StorageScope.CACHE;
    }

    /**
     * Appends in array order. An element that is not a JSON object throws JSONException and leaves
     * the list partly filled.
     */
    public static void addItemsFromJson(final JSONArray jsonArray, final ArrayList list) throws JSONException {
        int i = 0;
        for (int length = jsonArray.length(); i < length; ++i) {
            final JSONObject jsonObject = jsonArray.getJSONObject(i);
            list.add(ContextHelper.fromJson(jsonObject));
        }
    }

    /**
     * Static, taking the session explicitly. It builds the JSON status message from Status,
     * SessionID, RequestID and the optional Url and ProcessingSuccessfulFiles, then sends it
     * through the session handler. For example, defaults 6 sends neither optional field, 2 keeps
     * only the count and 4 keeps only the url.
     */
    public static void sendStatus(final ReceiverTransferSession session, final TransferStatusType type, String url, Long processedFiles, final int defaults) {
        try {
            // bit 2 leaves out the url, bit 4 leaves out the processed file count
            if ((defaults & 2) != 0) {
                url = null;
            }
            if ((defaults & 4) != 0) {
                processedFiles = null;
            }
            final JSONObject object = new JSONObject();
            // The enum constant name is the wire value of Status.
            object.put("Status", type.name());
            object.put("SessionID", session.sessionId);
            object.put("RequestID", session.requestId);
            if (url != null) {
                object.put("Url", url);
            }
            if (processedFiles != null) {
                object.put("ProcessingSuccessfulFiles", processedFiles.longValue());
            }
            final String message = String.valueOf(object);
            session.logger2.logDebug("sendStatusMessage", message);
            session.getSession().sendMessage(object);
        }
        catch (Throwable thrown) {
            // Any failure, including JSONException, is rethrown unchanged without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Preserves list order. Every element must be a TransferItem or the cast throws.
     */
    public static JSONArray toJsonArray(final List list) throws JSONException {
        final JSONArray jsonArray = new JSONArray();
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            jsonArray.put(((TransferItem)iterator.next()).toJson());
        }
        return jsonArray;
    }

    /**
     * The first call wins and later calls only log. The actual suspension is done by the task
     * queued on streamingExecutor, so it runs after streaming work already queued there.
     */
    public void suspendTransfer(final SuspendStatusDetails state) {
        if (this.suspended.getAndSet(true)) {
            final AppLogger logger = this.logger2;
            final StringBuilder sb = new StringBuilder("session ");
            sb.append(this.sessionId);
            sb.append(" is already suspended, ignore");
            logger.logInfoVerbose("suspendTransfer", sb.toString());
            return;
        }
        this.streamingExecutor.submit(new SuspendTask(this, state, 0));
    }

    /**
     * All six fields are cleared first so values from a previous connection type cannot linger. An
     * IP connection fills only ipAddress, a peer connection fills the other five, and any other
     * type leaves all of them null and logs an error.
     */
    public void updateConnectionInfo(final ConnectionInfo connectionInfo) {
        final FileShareDeviceSessionInfo sessionInfo = this.sessionInfo;
        final ReceiverTransferSession receiverTransferSession = this;
        synchronized (sessionInfo) {
            final FileShareDeviceSessionInfo sessionInfo2 = receiverTransferSession.sessionInfo;
            sessionInfo2.ipAddress = null;
            sessionInfo2.userId = null;
            sessionInfo2.peerId = null;
            sessionInfo2.serverUrl = null;
            sessionInfo2.authToken = null;
            sessionInfo2.accountServerUrl = null;
            if (connectionInfo instanceof IpConnectionInfo) {
                sessionInfo2.ipAddress = ((IpConnectionInfo)connectionInfo).remoteAddress;
                final IpConnectionInfo ipConn = (IpConnectionInfo)connectionInfo;
                final String localAddress = ipConn.localAddress;
            }
            else if (connectionInfo instanceof PeerConnectionInfo) {
                sessionInfo2.userId = ((PeerConnectionInfo)connectionInfo).localPeerId;
                sessionInfo2.peerId = ((PeerConnectionInfo)connectionInfo).targetPeerId;
                sessionInfo2.serverUrl = ((PeerConnectionInfo)connectionInfo).serverUrl;
                sessionInfo2.authToken = ((PeerConnectionInfo)connectionInfo).accessToken;
                sessionInfo2.accountServerUrl = ((PeerConnectionInfo)connectionInfo).accountServerUrl;
            }
            else {
                receiverTransferSession.logger2.logError("updateConnectionInfo", "Invalid connection type!");
            }
        }
    }

    /**
     * Moves the callback off the calling thread onto workingExecutor, so item status updates are
     * handled one after another.
     */
    @Override
    public void onStatusChanged(final ReceiverStreamingSession receiverStreamingSession, final TransferStatusType transferStatusType, final TransferStatusDetails transferStatusDetails, final ItemProgress itemProgress) {
        this.workingExecutor.submit(new TransferTask(itemProgress, transferStatusType, this, transferStatusDetails, receiverStreamingSession, 0));
    }

    /**
     * Posts to the callbacks' event handler with a snapshot of sessionInfo, so the listener sees a
     * copy that later updates do not change.
     */
    @Override
    public void onConnected(final ConnectionProperty connectionProperty) {
        final ReceiverSessionManager listener = (ReceiverSessionManager)this.statusListener;
        final FileShareDeviceSessionInfo info = this.copySessionInfo();
        final TransferCallbacks callbacks = (TransferCallbacks)listener.listener;
        callbacks.eventHandler.post(new ReceiverTask(callbacks, info, connectionProperty, 0));
    }

    /**
     * Ignored once stopped. In streaming mode the transfer is suspended with NETWORK_ERROR so it
     * can resume. Otherwise the manager is told of TRANSPORT_ERROR first, and then stopTransfer
     * cancels the items and sends that status to the peer.
     */
    @Override
    public void onFailed(final Exception ex) {
        this.logger2.logError("handleException", "");
        if (this.stopped.get()) {
            this.logger2.logInfoVerbose("handleException", "transfer is already stopped, ignore");
            return;
        }
        if (this.streamingMode) {
            this.suspendTransfer(new SuspendStatusDetails(SuspendReason.NETWORK_ERROR, ""));
        }
        else {
            final TransferStatusType transport_ERROR = TransferStatusType.TRANSPORT_ERROR;
            ((ReceiverSessionManager)this.statusListener).onStatusChanged(this, transport_ERROR, null, new ItemDescriptor());
            this.stopTransfer(transport_ERROR);
        }
    }

    /**
     * Every recognised action returns from its case. Only unknown actions fall through to the
     * error log at the end, and a missing Action yields an empty string from optString and lands
     * there too.
     */
    @Override
    public void onMessage(final JSONObject obj) throws InterruptedException, JSONException {
        final AppLogger logger2 = this.logger2;
        logger2.logDebug("handleTransferMessage", "message = " + obj.toString(4));
        final String optString = obj.optString("Action");
        if (optString != null) {
            TransferItem item = null;
            switch (optString) {
                case "CustomMessage": {
                    if (this.stopped.get()) {
                        logger2.logError("onCustomMessageReceived", "session " + this.sessionId + " is already stopped, ignore message: " + obj);
                        return;
                    }
                    final String customMessage = obj.optString("CustomMessage");
                    final ReceiverSessionManager listener = (ReceiverSessionManager)this.statusListener;
                    final FileShareDeviceSessionInfo info = this.copySessionInfo();
                    final TransferCallbacks callbacks = (TransferCallbacks)listener.listener;
                    // The custom text is forwarded with a copy of sessionInfo, using the event
                    // handler thread of the callbacks.
                    callbacks.eventHandler.post(new ActionRunnable(callbacks, info, customMessage, 26));
                    return;
                }
                case "SuspendTransfer": {
                    this.onSuspendTransferReceived(obj);
                    return;
                }
                case "TransportItem": {
                    if (this.stopped.get()) {
                        logger2.logError("onTransportItemReceived", "session " + this.sessionId + " is already stopped, ignore message: " + obj);
                        return;
                    }
                    // In streaming mode a TransportItem may repeat the URL of a suspended session,
                    // which is then resumed in place rather than recreated.
                    if (this.streamingMode) {
                        final String resumeUrl = obj.optString("Url");
                        ReceiverStreamingSession value = null;
                        // getReadyItems returns only suspended sessions, so only those can match
                        // by URL.
                        for (final Object next : this.getReadyItems()) {
                            if (((ReceiverStreamingSession)next).transferItem.url.equals(resumeUrl)) {
                                value = (ReceiverStreamingSession)next;
                                break;
                            }
                        }
                        if (value != null) {
                            final SessionHandler session = this.getSession();
                            // Locks the session and then its statusLock. Keeping this order avoids
                            // lock-order conflicts with code that takes both.
                            synchronized (value) {
                                synchronized (value.statusLock) {
                                    // A matching session that is no longer suspended is left
                                    // alone, but the message is still treated as handled.
                                    if (value.status.isSuspended()) {
                                        value.lastPercentage = 0;
                                        value.started = true;
                                        value.session = session;
                                        if (session instanceof IncomingRcfSession) {
                                            value.startStreamingKeepAliveTimer();
                                        }
                                        // A session prefers its cached partial file. Without one
                                        // it needs a fresh file, and if that also fails the item
                                        // goes to TRANSPORT_ERROR.
                                        final boolean restoreFileFromCache = value.restoreFileFromCache();
                                        if (!restoreFileFromCache && !value.createFile()) {
                                            value.setStatus(TransferStatusType.TRANSPORT_ERROR, null);
                                        }
                                        else {
                                            if (!restoreFileFromCache) {
                                                value.bytesWritten = 0L;
                                            }
                                            value.setStatus(TransferStatusType.TRANSPORTING, null);
                                            // Requests only the remaining bytes. For example, size
                                            // 1000 with 400 bytes already written reads 600 more.
                                            session.readData(value.transferItem.size - value.bytesWritten, value.progressCallback);
                                            value.logger.logInfoVerbose("resume", "resume transfer from " + value.bytesWritten + " byte, path = " + value.transferItem.savePath);
                                        }
                                    }
                                }
                            }
                            logger2.logDebug("onTransportItemReceived", "transfer resumed for " + obj.optString("Url"));
                            return;
                        }
                    }
                    // No resumable match was found, so a new TransferItem is built from the
                    // message.
                    String name;
                    String path;
                    if (this.sessionInfo.isPrivateShare) {
                        name = obj.optString("Name", "Unknown.dat");
                        path = obj.optString("Path");
                    }
                    else {
                        final String rawName = obj.optString("Name", "Unknown.dat");
                        final Pattern compile = Pattern.compile("");
                        name = compile.matcher(rawName).replaceAll("-");
                        final String rawPath = obj.optString("Path");
                        final Pattern compile2 = Pattern.compile("");
                        path = compile2.matcher(rawPath).replaceAll("-");
                    }
                    // A negative size, an empty Url or an empty NDE each log an error and leave
                    // item null, which stops the whole transfer below. A negative LastModified is
                    // only logged and clamped to 0.
                    final long optLong = obj.optLong("TotalBytes");
                    if (optLong < 0L) {
                        logger2.logError("getTransferItem", "invalid size: " + optLong);
                    }
                    else {
                        final String url = obj.optString("Url");
                        Intrinsics.checkNotNull(url);
                        if (url.length() == 0) {
                            logger2.logError("getTransferItem", "url is empty");
                        }
                        else {
                            final String ndeValue = obj.optString("NDE");
                            Intrinsics.checkNotNull(ndeValue);
                            if (ndeValue.length() == 0) {
                                logger2.logError("getTransferItem", "NDE is empty");
                            }
                            else {
                                long lastModified = obj.optLong("LastModified");
                                if (lastModified < 0L) {
                                    logger2.logError("getTransferItem", "invalid lastModified: " + lastModified);
                                    lastModified = 0L;
                                }
                                // NDE selects the edit mode; ORIGINAL changes the folder rules
                                // below.
                                final ConnectionMode mode = LoggerFactory.parseEditType(ndeValue);
                                StorageScope cacheType = this.defaultStorageType;
                                String sharedFolder = this.currentDownloadFolder;
                                String cacheFolder = "";
                                boolean validFolder = true;
                                final boolean isWifiDirectFile = FileUtils.isWifiDirectFileName(name);
                                final boolean isOriginal = mode == ConnectionMode.ORIGINAL;
                                boolean isPrivateShare;
                                synchronized (this.sessionInfo) {
                                    isPrivateShare = this.sessionInfo.isPrivateShare;
                                }
                                // Any of these conditions routes the item through a cache folder
                                // under the requestId before anything else is decided.
                                if (isWifiDirectFile || isOriginal || isPrivateShare || cacheType == StorageScope.CACHE || this.streamingMode) {
                                    final Context context = (Context)this.contextRef.get();
                                    cacheFolder = FileUtils.getCacheFolder(this.requestId, context);
                                    // File names that pass isWifiDirectFileName and private shares
                                    // go to a SCOPED external folder, "html" or requestId/private.
                                    // Other ORIGINAL items keep CACHE, and their shared folder is
                                    // derived from path and name.
                                    if (!isWifiDirectFile && !isPrivateShare) {
                                        if (isOriginal) {
                                            cacheType = StorageScope.CACHE;
                                            final String cacheBase = cacheFolder;
                                            sharedFolder = StringMatcher.replace(path, name, "");
                                            cacheFolder = Paths.get(cacheFolder, new String[] { sharedFolder }).toString();
                                            // Both derived folders must stay inside their base
                                            // folders. If not, validFolder is false and the item
                                            // is rejected at the final check.
                                            validFolder = isInsideFolder(sharedFolder, this.currentDownloadFolder) && isInsideFolder(cacheFolder, cacheBase);
                                            if (validFolder) {
                                                FileUtils.createFolder(sharedFolder);
                                            }
                                        }
                                    }
                                    else {
                                        cacheType = StorageScope.SCOPED;
                                        if (isWifiDirectFile) {
                                            final Object get = this.contextRef.get();
                                            Intrinsics.checkNotNull(get);
                                            cacheFolder = FileUtils.getExternalFolder((Context)get, "html");
                                        }
                                        else {
                                            final Object get2 = this.contextRef.get();
                                            Intrinsics.checkNotNull(get2);
                                            cacheFolder = FileUtils.getExternalFolder((Context)get2, Paths.get(String.valueOf(this.requestId), "private").toString());
                                        }
                                    }
                                    final File file = new File(cacheFolder);
                                    // Only a folder created by this call is recorded with
                                    // CacheFolderUtils; an existing folder is not recorded again.
                                    if (validFolder && !file.exists() && file.mkdirs()) {
                                        final Object context2 = this.contextRef.get();
                                        Intrinsics.checkNotNull(context2);
                                        CacheFolderUtils.saveCacheFolder(this.requestId, (Context)context2);
                                    }
                                }
                                // In Folder mode, the first path segment becomes a uniquely named
                                // folder under currentDownloadFolder and the rest of the path is
                                // kept below it. For example, root "Photos" with "Photos" and
                                // "Photos_1" already present becomes "Photos_2".
                                if (this.storageType == ItemType.Folder && path.length() > 0) {
                                    sharedFolder = this.currentDownloadFolder;
                                    final Path itemPath = Paths.get(path);
                                    // A path with no name elements keeps currentDownloadFolder as
                                    // the shared folder.
                                    if (itemPath.getNameCount() != 0) {
                                        final String root = itemPath.getName(0).toString();
                                        String remaining;
                                        if (itemPath.getNameCount() > 1) {
                                            remaining = itemPath.subpath(1, itemPath.getNameCount()).toString();
                                        }
                                        else {
                                            remaining = "";
                                        }
                                        this.logger2.logVerbose("getTargetFolder", "root = '" + root + "', remaining = '" + remaining + "'");
                                        final LinkedHashMap folderNameMap = this.folderNameMap;
                                        // A root seen before reuses its mapped name, so all items
                                        // of one shared folder end up together.
                                        String folderName = (String)folderNameMap.get(root);
                                        if (folderName == null) {
                                            final String rootPath = Paths.get(sharedFolder, root).toString();
                                            final String basePath = Paths.get(rootPath).toString();
                                            File existing = Paths.get(basePath).toFile();
                                            int n = 1;
                                            String candidate = basePath;
                                            // append a counter until the folder name is free
                                            while (existing.exists()) {
                                                candidate = basePath + "_" + n;
                                                existing = Paths.get(candidate).toFile();
                                                ++n;
                                            }
                                            folderName = Paths.get(candidate).getFileName().toString();
                                            folderNameMap.put(root, folderName);
                                        }
                                        sharedFolder = Paths.get(sharedFolder, folderName, remaining).toString();
                                        this.logger2.logDebug("getTargetFolder", "targetFolder = " + sharedFolder);
                                    }
                                    // The cache copy mirrors the full sender path under the cache
                                    // folder.
                                    cacheFolder = Paths.get(cacheFolder, path).toString();
                                }
                                final Object context3 = this.contextRef.get();
                                Intrinsics.checkNotNull(context3);
                                // Last gate: the folder checks above and
                                // FileUtils.isFileInAllowedFolder must both pass, or the item
                                // becomes null and the transfer stops.
                                if (!validFolder || !FileUtils.isFileInAllowedFolder((Context)context3, this.requestId, this.currentDownloadFolder, name, sharedFolder, cacheFolder, cacheType, isOriginal)) {
                                    this.logger2.logError("getTransferItem", "invalid path, shared = " + sharedFolder + ", cache = " + cacheFolder);
                                    item = null;
                                }
                                else {
                                    int fileIndex = -1;
                                    // ORIGINAL items never take an index, so they do not advance
                                    // the counter.
                                    if (!isOriginal) {
                                        final int ordinal = cacheType.ordinal();
                                        if (ordinal == 0 || ordinal == 1) {
                                            fileIndex = this.fileIndexCounter;
                                            this.fileIndexCounter = fileIndex + 1;
                                        }
                                    }
                                    this.logger2.logDebug("getTransferItem", "sharedFolder = '" + sharedFolder + "', cacheFolder = '" + cacheFolder + "', type = " + cacheType + ", targetUrl = " + path + ", fileIndex = " + fileIndex);
                                    item = new TransferItem(name, optLong, path, url, null, cacheType, sharedFolder, cacheFolder, mode, lastModified, fileIndex);
                                }
                            }
                        }
                    }
                    // Any validation failure above ends the entire transfer with TRANSPORT_ERROR,
                    // not just this item.
                    if (item == null) {
                        this.stopTransfer(TransferStatusType.TRANSPORT_ERROR);
                        return;
                    }
                    // Every streaming session shares streamingExecutor and cacheFolderManager. Its
                    // encryption params are null above API level 30.
                    final ReceiverStreamingSession value = new ReceiverStreamingSession(this.requestId, this.sessionId, item, this, this.streamingExecutor, this.getEncryptionParams(), this.cacheFolderManager, this.streamingMode);
                    // Blocks while 8 sessions are queued.
                    this.activeItems.put(value);
                    // Checked after put because stopTransfer sets the flag before it clears the
                    // queue. A session queued after that clear would be missed, so it is cancelled
                    // directly here.
                    if (this.stopped.get()) {
                        synchronized (value) {
                            value.setStatus(TransferStatusType.TRANSPORT_CANCELLED, null);
                            return;
                        }
                    }
                    // A session created during suspension is removed under lock and never started,
                    // so it cannot be resumed from getReadyItems later.
                    if (this.suspended.get()) {
                        this.logger2.logWarning("onTransportItemReceived", "[" + item.url + "] remove streaming session because transfer is suspended");
                        synchronized (this.lock) {
                            this.activeItems.remove(value);
                            return;
                        }
                    }
                    // Starts on the current session handler only after the stop and suspend checks
                    // have passed.
                    value.start(this.getSession());
                    return;
                }
                case "CancelSession": {
                    if (this.stopped.get()) {
                        logger2.logError("onCancelSessionReceived", "session " + this.sessionId + " is already stopped, ignore message: " + obj);
                        return;
                    }
                    logger2.logInfoVerbose("onCancelSessionReceived", "message = " + obj.toString(4));
                    this.cancelSession();
                    return;
                }
                case "CloseSession": {
                    // With custom control the finish is reported here, because finishTransfer
                    // skips it in that mode. Saved state is deleted in either case, even if
                    // already stopped.
                    if (this.sessionInfo.requestCustomControl) {
                        ((ReceiverSessionManager)this.statusListener).onTransferFinished(this);
                    }
                    this.deleteSavedState();
                    return;
                }
                case "CloseCustomControl": {
                    final TransferStatusType custom_CONTROL_FINISHED = TransferStatusType.CUSTOM_CONTROL_FINISHED;
                    // Flag 6 leaves both url and count out of the status message.
                    sendStatus(this, custom_CONTROL_FINISHED, null, null, 6);
                    ((ReceiverSessionManager)this.statusListener).onStatusChanged(this, custom_CONTROL_FINISHED, null, new ItemDescriptor());
                    return;
                }
                default:
                    break;
            }
        }
        logger2.logError("handleTransferMessage", "invalid message, unknown action '" + optString + "'");
    }

    /**
     * Passing null skips the status message to the peer but still cancels all items.
     */
    public void cancel(final TransferStatusType k) {
        logger2.logInfoVerbose("cancel", "connectionInfo = " + this.connectionInfo + ", sessionId = " + this.sessionId);
        this.stopTransfer(k);
    }

    /**
     * Can be called repeatedly. The flag is set before taking the lock so that onMessage, which
     * checks it after enqueueing, catches items added while this runs.
     */
    public void stopTransfer(final TransferStatusType transferStatusType) {
        this.stopped.set(true);
        synchronized (this.lock) {
            final ArrayBlockingQueue queue = this.activeItems;
            // newest items are cancelled first
            List items;
            // The queue iterates oldest first, so reversing the copy cancels the newest items
            // first. With one item or none no reversal is needed.
            if (queue.size() <= 1) {
                items = CollectionsKt.toList(queue);
            }
            else {
                items = CollectionsKt.toMutableList(queue);
                Collections.reverse(items);
            }
            for (final Object next : items) {
                final ReceiverStreamingSession receiverStreamingSession = (ReceiverStreamingSession)next;
                // Each status change is made while holding that session's monitor, matching how
                // onMessage updates sessions.
                synchronized (receiverStreamingSession) {
                    receiverStreamingSession.setStatus(TransferStatusType.TRANSPORT_CANCELLED, null);
                }
            }
            this.activeItems.clear();
        }
        final CacheHelper cacheFolderManager = this.cacheFolderManager;
        if (cacheFolderManager != null) {
            // Waits on scanDone, which moveCachedFiles closes before it queues cache moves, before
            // deleting saved state.
            cacheFolderManager.scanDone.block();
            final Context context = (Context)cacheFolderManager.contextRef.get();
            if (context != null) {
                // Deletion uses the CacheHelper's createdAt value and is skipped when the Context
                // has been cleared.
                ReceiverUtils.deleteSavedStateAsync(cacheFolderManager.createdAt, context);
            }
        }
        if (transferStatusType != null) {
            // Flag 6 sends only Status, SessionID and RequestID.
            sendStatus(this, transferStatusType, null, null, 6);
        }
        // Queued on workingExecutor, so it runs after every status task submitted before the stop.
        this.workingExecutor.submit(new TaskRunnable(12, this));
    }

    /**
     * Accepts str only if its canonical path lies inside downloadFolder; otherwise downloadFolder
     * itself is used. The trailing separators keep "/dl2" from passing for base "/dl". If a
     * regular file holds the name, " (n)" is appended, so a file "Music" gives "Music (1)". An
     * existing directory is reused. A failed mkdir is only logged, and the path is still returned.
     */
    public String createDownloadFolder(String str) {
        final String targetPath = this.downloadFolder;
        boolean isInside = false;
        try {
            final String canonicalPath = new File(str).getCanonicalPath();
            final String separator = File.separator;
            isInside = StringMatcher.startsWith(canonicalPath + separator, new File(targetPath).getCanonicalPath() + separator);
        }
        catch (Exception ex) {
            // an unresolvable path counts as invalid
        }
        if (!isInside) {
            this.logger2.logError("createDownloadFolder", "path is invalid: '" + str + "', use default folder '" + this.downloadFolder + "'");
            str = this.downloadFolder;
        }
        File file = new File(str);
        int n = 1;
        // Only regular files force a new name; an existing directory ends the loop and is reused
        // as is.
        while (file.exists() && file.isFile()) {
            file = new File(str + " (" + n + ")");
            ++n;
        }
        // mkdir creates only the last level, so a missing parent makes it fail, which is just
        // logged.
        if (!file.exists() && !file.mkdir()) {
            this.logger2.logError("createDownloadFolder", "failed to create download folder " + file);
        }
        final String absolutePath = file.getAbsolutePath();
        return absolutePath;
    }

    /**
     * Builds a new helper from aesKey and 16 on each call, and returns null when no key was
     * generated.
     */
    public SecurityFileHelper getEncryptionParams() {
        final SecretKey aesKey = this.aesKey;
        SecurityFileHelper securityFileHelper;
        if (aesKey != null) {
            securityFileHelper = new SecurityFileHelper(aesKey, 16);
        }
        else {
            securityFileHelper = null;
        }
        return securityFileHelper;
    }

    /**
     * Removes the requestId rows from three DAOs, then the suspended folder when a Context is
     * still available.
     */
    public void deleteSavedState() {
        final long requestId = this.requestId;
        this.logger2.logInfoVerbose("deleteSavedState", "requestId = " + requestId);
        final TransferStateDb transferStateDb = this.transferStateDb;
        transferStateDb.getCacheHelperDao().deleteByRequestId(requestId);
        transferStateDb.getReceiverSessionDao().deleteByRequestId(requestId);
        transferStateDb.getSenderStreamingSessionDao().deleteByRequestId(requestId);
        final Context context = (Context)this.contextRef.get();
        if (context != null) {
            CacheFolderUtils.removeSuspendedFolder(requestId, context);
        }
    }

    /**
     * Returns a snapshot of only the suspended sessions. The queue is read under lock and each
     * status under that session's statusLock.
     */
    public ArrayList getReadyItems() {
        ArrayList list;
        synchronized (this.lock) {
            list = new ArrayList<>();
            for (final Object next : this.activeItems) {
                final ReceiverStreamingSession receiverStreamingSession = (ReceiverStreamingSession)next;
                boolean isSuspended;
                synchronized (receiverStreamingSession.statusLock) {
                    isSuspended = receiverStreamingSession.status.isSuspended();
                }
                if (isSuspended) {
                    list.add(receiverStreamingSession);
                }
            }
        }
        return list;
    }

    /**
     * Flag 2 drops the url, so only the successful-file count goes to the peer. The finish is
     * reported to the manager unless custom control is on, and the media owner update runs
     * afterwards.
     */
    public void finishTransfer() {
        this.logger2.logInfoVerbose("finishTransfer", "all files received and processed in " + (System.currentTimeMillis() - this.startTimeMillis) + "");
        final FileShareDeviceSessionInfo sessionInfo = this.sessionInfo;
        sendStatus(this, TransferStatusType.TRANSPORT_FILE_PROCESSING, null, sessionInfo.processingSuccessfulFileCount, 2);
        if (!sessionInfo.requestCustomControl) {
            ((ReceiverSessionManager)this.statusListener).onTransferFinished(this);
        }
        this.setOwnerPackageName();
    }

    /**
     * The copy is taken under the monitor so callers get a consistent snapshot.
     */
    public FileShareDeviceSessionInfo copySessionInfo() {
        synchronized (this.sessionInfo) {
            return new FileShareDeviceSessionInfo(this.sessionInfo);
        }
    }

    /**
     * Branches on the passed state even if setAcceptResult kept an earlier one. Ordinal 1 moves
     * cached files. Ordinals 2 and 3 stop with a DECLINE or TIMEOUT status, report
     * TRANSPORT_CANCELLED and return false. Every other ordinal returns true with no further
     * action.
     */
    public boolean handleAcceptResult(final AcceptResult state) {
        this.logger2.logInfoVerbose("handleAcceptResult", "sessionId = " + this.sessionId + ", acceptResult = " + state);
        this.setAcceptResult(state);
        final int ordinal = state.ordinal();
        if (ordinal == 1) {
            this.moveCachedFiles();
        }
        else if (ordinal == 2 || ordinal == 3) {
            this.stopTransfer(state == AcceptResult.DECLINE ? TransferStatusType.RECEIVER_ACCEPT_DECLINE : TransferStatusType.RECEIVER_ACCEPT_TIMEOUT);
            ((ReceiverSessionManager)this.statusListener).onStatusChanged(this, TransferStatusType.TRANSPORT_CANCELLED, null, new ItemDescriptor());
            return false;
        }
        return true;
    }

    /**
     * NONE items complete at once. EDIT and ORIGINAL items wait in editWaitingItems until their
     * partner arrives, and then both complete, edited half first. Returns true only when something
     * completed, and false for a waiting item or any other mode.
     */
    public boolean addTransferItem(final TransferItem e) {
        synchronized (this.allItems) {
            this.allItems.add(e);
        }
        final ConnectionMode editType = e.nonDestructiveEditType;
        if (editType == ConnectionMode.NONE) {
            synchronized (this.completedItems) {
                this.completedItems.add(e);
            }
            // Flag 4 keeps the url and drops the count.
            sendStatus(this, TransferStatusType.TRANSPORT_FINISHED, e.url, null, 4);
            return true;
        }
        if (editType == ConnectionMode.EDIT) {
            TransferItem transferItem = null;
            for (final Object next : this.editWaitingItems) {
                // An edited item pairs with a waiting item whose url is its own url with
                // "original" appended, for example "u1" with "u1original".
                if (((TransferItem)next).url.equals(e.url.concat("original"))) {
                    transferItem = (TransferItem)next;
                    break;
                }
            }
            if (transferItem != null) {
                synchronized (this.completedItems) {
                    this.completedItems.add(e);
                    this.completedItems.add(transferItem);
                }
                this.editWaitingItems.remove(transferItem);
                sendStatus(this, TransferStatusType.TRANSPORT_FINISHED, e.url, null, 4);
                sendStatus(this, TransferStatusType.TRANSPORT_FINISHED, transferItem.url, null, 4);
                return true;
            }
            this.editWaitingItems.add(e);
            return false;
        }
        if (editType == ConnectionMode.ORIGINAL) {
            TransferItem transferItem2 = null;
            for (final Object next2 : this.editWaitingItems) {
                // An original item pairs with the first waiting item that StringUtils.contains
                // finds against its url.
                if (StringUtils.contains(e.url, ((TransferItem)next2).url)) {
                    transferItem2 = (TransferItem)next2;
                    break;
                }
            }
            if (transferItem2 != null) {
                synchronized (this.completedItems) {
                    this.completedItems.add(transferItem2);
                    this.completedItems.add(e);
                }
                this.editWaitingItems.remove(transferItem2);
                sendStatus(this, TransferStatusType.TRANSPORT_FINISHED, transferItem2.url, null, 4);
                sendStatus(this, TransferStatusType.TRANSPORT_FINISHED, e.url, null, 4);
                return true;
            }
            this.editWaitingItems.add(e);
            return false;
        }
        return false;
    }

    /**
     * Drains completedItems under its monitor, so items completed afterwards wait for the next
     * call. Without a cacheFolderManager the drained items are not moved.
     */
    public void moveCachedFiles() {
        final ArrayList list = new ArrayList<>();
        synchronized (this.completedItems) {
            list.addAll(this.completedItems);
            this.completedItems.clear();
        }
        final CacheHelper cacheFolderManager = this.cacheFolderManager;
        if (cacheFolderManager != null) {
            if (list.isEmpty()) {
                CacheHelper.logger.logDebug("moveCachedFiles", "no items to move");
            }
            else {
                // scanDone is closed and pendingCount raised by the batch size before any task is
                // queued, so stopTransfer's wait covers all of them.
                cacheFolderManager.scanDone.close();
                cacheFolderManager.pendingCount.addAndGet(list.size());
                for (final Object next : list) {
                    cacheFolderManager.executor.submit(new RunnableTask((TransferItem)next, 14, cacheFolderManager));
                }
            }
        }
    }

    /**
     * Stops with TRANSPORT_CANCELLED, which also notifies the peer, and then reports the same
     * status to the manager.
     */
    public void cancelSession() {
        this.logger2.logInfoVerbose("onCancelSessionReceived", "sessionId = " + this.sessionId);
        final TransferStatusType type = TransferStatusType.TRANSPORT_CANCELLED;
        this.stopTransfer(type);
        ((ReceiverSessionManager)this.statusListener).onStatusChanged(this, type, null, new ItemDescriptor());
    }

    /**
     * Increments processingFailedFileCount under the sessionInfo monitor.
     */
    public void onItemProcessed(final TransferItem transferItem) {
        final FileShareDeviceSessionInfo sessionInfo = this.sessionInfo;
        final ReceiverTransferSession receiverTransferSession = this;
        synchronized (sessionInfo) {
            final FileShareDeviceSessionInfo sessionInfo2 = receiverTransferSession.sessionInfo;
            sessionInfo2.processingFailedFileCount += 1L;
        }
    }

    public void handleIncomingConnection(final ConnectionHandle connectionHandle, final JSONObject jsonObject) {
        // Queued on workingExecutor so connection handling stays ordered with status callbacks.
        this.workingExecutor.submit(new ActionRunnable(this, connectionHandle, jsonObject, 7));
    }

    /**
     * A missing reason arrives as an empty string, so valueOf throws and takes the error path. An
     * unknown reason reports TRANSPORT_ERROR to the manager and stops the transfer.
     * SuspendReasonDetails may be empty.
     */
    public void onSuspendTransferReceived(final JSONObject jsonObject) {
        final String optString = jsonObject.optString("SuspendReason");
        SuspendReason reason;
        try {
            Intrinsics.checkNotNull(optString);
            reason = SuspendReason.valueOf(optString);
        }
        catch (Exception ex) {
            this.logger2.logError("onSuspendTransferReceived", StringHelpers.concatPair("invalid suspend reason: ", optString));
            final TransferStatusType t = TransferStatusType.TRANSPORT_ERROR;
            ((ReceiverSessionManager)this.statusListener).onStatusChanged(this, t, null, new ItemDescriptor());
            this.stopTransfer(t);
            return;
        }
        final String optString2 = jsonObject.optString("SuspendReasonDetails");
        this.suspendTransfer(new SuspendStatusDetails(reason, optString2));
    }

    /**
     * Only the first change away from NONE is stored. Later results are logged and dropped.
     */
    public void setAcceptResult(final AcceptResult acceptResult) {
        final FileShareDeviceSessionInfo sessionInfo = this.sessionInfo;
        final ReceiverTransferSession receiverTransferSession = this;
        synchronized (sessionInfo) {
            final FileShareDeviceSessionInfo sessionInfo2 = receiverTransferSession.sessionInfo;
            final AcceptResult current = sessionInfo2.transferState;
            if (current == AcceptResult.NONE) {
                sessionInfo2.transferState = acceptResult;
            }
            else {
                receiverTransferSession.logger2.logInfoVerbose("setAcceptResult", "sessionId = " + receiverTransferSession.sessionId + ", requestId = " + receiverTransferSession.requestId + ", acceptance result is already " + current);
            }
        }
    }

    /**
     * Drains pendingUris first, so URIs added during the update wait for the next call. If the
     * Context has been cleared, the drained URIs are not updated.
     */
    public void setOwnerPackageName() {
        List list;
        synchronized (this.pendingUris) {
            list = CollectionsKt.toList(this.pendingUris);
            this.pendingUris.clear();
        }
        final long currentTimeMillis = System.currentTimeMillis();
        final Context context = (Context)this.contextRef.get();
        if (context != null) {
            final AppLogger log = ReceiverUtils.LOG;
            if (list.isEmpty()) {
                log.logDebug("setOwnerPackageName", "skip because uri list is empty");
            }
            else {
                // split the uris into batches of at most 2000 updates
                ArrayList batches;
                // For example, 4500 URIs make three batches of 2000, 2000 and 500: fullBatches is
                // 2 and partialBatch is 1.
                if (list instanceof RandomAccess) {
                    final int size = list.size();
                    final int fullBatches = size / 2000;
                    final int partialBatch = size % 2000 == 0 ? 0 : 1;
                    batches = new ArrayList<>(fullBatches + partialBatch);
                    // The start >= 0 test ends the loop if start += 2000 ever overflows.
                    for (int start = 0; start >= 0 && start < size; start += 2000) {
                        int count = size - start;
                        if (2000 <= count) {
                            count = 2000;
                        }
                        final ArrayList batch = new ArrayList<>(count);
                        for (int index = 0; index < count; index++) {
                            batch.add(list.get(index + start));
                        }
                        batches.add(batch);
                    }
                }
                else {
                    // Non-random-access lists are split through a ChunkedIteratorStep-driven
                    // iterator, and an empty iterator yields no batches.
                    batches = new ArrayList<>();
                    final Iterator iterator = list.iterator();
                    Iterator batchIterator;
                    if (!iterator.hasNext()) {
                        batchIterator = EmptyIterator.INSTANCE;
                    }
                    else {
                        final SequenceIterator sequenceIterator = new SequenceIterator();
                        final ChunkedIteratorStep step = new ChunkedIteratorStep(iterator, sequenceIterator);
                        step.receiver = sequenceIterator;
                        sequenceIterator.nextStep = step;
                        batchIterator = sequenceIterator;
                    }
                    while (batchIterator.hasNext()) {
                        batches.add((List)batchIterator.next());
                    }
                }
                for (final Object next : batches) {
                    final List list2 = (List)next;
                    final ArrayList<ContentProviderOperation> list3 = new ArrayList<ContentProviderOperation>(list2.size());
                    final Iterator iterator2 = list2.iterator();
                    while (iterator2.hasNext()) {
                        final ContentProviderOperation.Builder update = ContentProviderOperation.newUpdate((Uri)iterator2.next());
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("owner_package_name", "com.samsung.android.app.sharelive");
                        update.withValues(contentValues);
                        list3.add(update.build());
                    }
                    try {
                        // Each batch is a single applyBatch on the "media" authority.
                        Intrinsics.checkNotNull(context.getContentResolver().applyBatch("media", list3));
                    }
                    catch (Exception ex) {
                        log.logErrorWithThrowable("setOwnerPackageName", "could not set owner for uri batch, retrying ony by one", ex);
                        // If a batch fails, its URIs are retried one at a time through
                        // ConsumerDispatcher with this Context.
                        list2.forEach(new ConsumerDispatcher(3, context));
                    }
                }
            }
        }
        // The elapsed time is logged even when the update was skipped.
        final long elapsed = System.currentTimeMillis() - currentTimeMillis;
        this.logger2.logDebug("setOwnerPackageName", "owner change for " + list.size() + " files took " + elapsed + "");
    }

    /**
     * Logs at error level and then delegates, so it still does nothing if the transfer is already
     * suspended.
     */
    public void forceSuspend(final SuspendStatusDetails suspendStatusDetails) {
        this.logger2.logError("suspend", "force transfer suspension, reason = " + suspendStatusDetails.reason);
        this.suspendTransfer(suspendStatusDetails);
    }

    /**
     * Compares canonical paths, which resolves ".." and symlinks. Trailing separators stop
     * "/base2" from passing for "/base". Any I/O failure counts as outside.
     */
    private static boolean isInsideFolder(final String path, final String baseFolder) {
        try {
            final String separator = File.separator;
            return StringMatcher.startsWith(new File(path).getCanonicalPath() + separator, new File(baseFolder).getCanonicalPath() + separator);
        }
        catch (Exception ex) {
            return false;
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is erased, so the cast does nothing and the original throwable escapes unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
