/*
 * Handles one incoming item request in a file-share session. It notifies the listener, picks a
 * storage scope and cache path, and for folder items maps the top-level folder of the target URL
 * to a per-session folder. After that it validates the resulting paths and starts a streaming
 * session. Results go back through two shared objects: the download path in sharedPath and success
 * or failure in result. invoke itself always returns Unit. The FileTransportHandler provides the
 * context, listener, streaming client and the locked maps pendingRequests and sessions.
 */
package app.filetransfer;

import android.content.Context;

import com.samsung.android.upnp.common.ErrorException;

import app.util.AcceptResult;
import app.util.AppLogger;
import app.util.IntervalChecker;
import app.util.StorageScope;

import app.transfer.FileUtils;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

import regex.RegexPattern;

import strings.StringMatcher;

public final class ItemTransferHandler implements Function1 {
    public final FileTransportHandler service;
    public final fileshare.transfer.FileShareDeviceSessionInfo session;
    /**
     * Holds the download path. invoke may overwrite it for ORIGINAL edits and folder items, and it
     * must be non-null by the allowed-folder check, or checkNotNull throws.
     */
    public final AtomicReference sharedPath;
    /**
     * Set to false when the path is rejected or the stream fails to start, and to true only after
     * a successful start.
     */
    public final AtomicBoolean result;

    public ItemTransferHandler(FileTransportHandler fileTransportHandler, fileshare.transfer.FileShareDeviceSessionInfo fileShareDeviceSessionInfo, AtomicReference atomicReference, AtomicBoolean atomicBoolean) {
        this.service = fileTransportHandler;
        this.session = fileShareDeviceSessionInfo;
        this.sharedPath = atomicReference;
        this.result = atomicBoolean;
    }

    @Override
    public final Object invoke(Object obj) {
        FileTransportHandler fileTransportHandler = this.service;
        fileshare.transfer.FileShareDeviceSessionInfo fileShareDeviceSessionInfo = this.session;
        AtomicReference atomicReference = this.sharedPath;
        AtomicBoolean atomicBoolean = this.result;
        fileshare.transfer.ItemDescriptor itemDescriptor = (fileshare.transfer.ItemDescriptor) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemDescriptor, "itemInfo");
        fileshare.transfer.TransferHost transferHost = fileTransportHandler.listener;
        // The listener is optional. When present, it is cast to TransferCallbacks, so any other
        // TransferHost type throws ClassCastException.
        if (transferHost != null) {
            ((app.fileshare.notify.TransferCallbacks) transferHost).onTransferItemRequest(fileShareDeviceSessionInfo, itemDescriptor);
        }
        // Cache path. It stays empty when the scope remains SHARED.
        String str = "";
        StorageScope storageScope2 = StorageScope.SHARED;
        AppLogger fileUtilsLogger = FileUtils.log;
        boolean z3 = FileUtils.isWifiDirectFileName(itemDescriptor.name);
        app.edit.ConnectionMode connectionMode = itemDescriptor.nonDestructiveEditType;
        boolean z4 = connectionMode == app.edit.ConnectionMode.ORIGINAL;
        StorageScope storageScope;
        // Three cases divert an item from shared storage: a versioned session whose transfer state
        // is still NONE, a Wi-Fi Direct file name in a session that does not auto-accept, and any
        // edit type other than NONE. Example: serviceVersion 2 with state NONE goes to the
        // request's CACHE folder.
        if ((fileShareDeviceSessionInfo.serviceVersion > 0 && fileShareDeviceSessionInfo.transferState == AcceptResult.NONE) || (z3 && !fileShareDeviceSessionInfo.isAutoAccept) || connectionMode != app.edit.ConnectionMode.NONE) {
            Context context = (Context) fileTransportHandler.contextRef.get();
            str = FileUtils.getCacheFolder(fileShareDeviceSessionInfo.requestId, context);
            storageScope = StorageScope.CACHE;
            // Wi-Fi Direct names replace the cache folder with the external "html" folder, using
            // SCOPED storage.
            if (z3) {
                Object obj2 = fileTransportHandler.contextRef.get();
                kotlin.jvm.internal.Intrinsics.checkNotNull(obj2);
                str = FileUtils.getExternalFolder((Context) obj2, "html");
                storageScope = StorageScope.SCOPED;
            } else if (z4) {
                String[] subFolder = new String[1];
                String str5 = itemDescriptor.targetUrl;
                kotlin.jvm.internal.Intrinsics.checkNotNull(str5);
                String str6 = itemDescriptor.name;
                kotlin.jvm.internal.Intrinsics.checkNotNull(str6);
                atomicReference.set(subFolder[0] = StringMatcher.replace(str5, str6, ""));
                Object obj3 = atomicReference.get();
                kotlin.jvm.internal.Intrinsics.checkNotNull(obj3);
                FileUtils.createFolder((String) obj3);
                str = Paths.get(str, subFolder).toString();
            }
            File file = new File(str);
            // The cache folder is recorded for the request only when this call created it. An
            // existing folder, or a failed mkdirs, skips the record.
            if (!file.exists() && file.mkdirs()) {
                AppLogger cacheLogger = fileshare.transfer.CacheFolderUtils.logger;
                Object obj4 = fileTransportHandler.contextRef.get();
                kotlin.jvm.internal.Intrinsics.checkNotNull(obj4);
                Context context2 = (Context) obj4;
                fileshare.transfer.CacheFolderUtils.saveCacheFolder(fileShareDeviceSessionInfo.requestId, context2);
            }
        } else {
            storageScope = storageScope2;
        }
        if (kotlin.jvm.internal.Intrinsics.areEqual(itemDescriptor.type, "folder")) {
            // A target URL equal to this placeholder literal is cleared to an empty string, which
            // then acts as the top folder itself instead of "/".
            if (kotlin.jvm.internal.Intrinsics.areEqual(itemDescriptor.targetUrl, "**lru_tegrat**")) {
                itemDescriptor.targetUrl = "";
            }
            String str2 = fileShareDeviceSessionInfo.deviceId;
            String str8 = fileShareDeviceSessionInfo.sessionId;
            kotlin.jvm.internal.Intrinsics.checkNotNull(str8);
            String str9 = itemDescriptor.targetUrl;
            // A null target URL is treated as the root "/".
            if (str9 == null) {
                str9 = "/";
            }
            // The split allows at most three parts. With a leading slash, part 0 is empty, part 1
            // is the top folder and part 2 is the rest. Example: "/docs/sub/a.txt" gives top
            // "/docs" and remainder "/sub/a.txt".
            String[] strArr = (String[]) new RegexPattern("/").split(3, str9).toArray(new String[0]);
            String str4 = "";
            String str10;
            if (strArr.length > 1) {
                str10 = app.solsalix.StringHelpers.concatStrings("/", strArr[1]);
                str4 = app.solsalix.StringHelpers.concatStrings("/", strArr.length > 2 ? strArr[2] : "");
            } else {
                // With no slash to split on, the whole URL is the top folder and the remainder
                // stays empty.
                str10 = str9;
            }
            // The map is keyed by sessionId_topFolder, so every item under the same top folder in
            // a session reuses one resolved folder. The lock keeps concurrent items from resolving
            // the same key twice.
            synchronized (fileTransportHandler.pendingRequests) {
                Object obj5 = fileTransportHandler.pendingRequests.get(str8 + "_" + str10);
                // For the root "/", the download path stays the session's deviceId.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(str10, "/")) {
                    if (obj5 == null) {
                        FileTransportHandler.logger.logDebug("extractTargetFolder",
                                "Folder not yet created, creating folder for " + str10 + " url: " + str9);
                        // The path returned for deviceId plus the top folder is cached under the
                        // key, and later items in the session read it back instead of calling
                        // again.
                        String uniquePath = FtdSupport.uniquePath(str2 + str10);
                        HashMap pendingRequests = fileTransportHandler.pendingRequests;
                        String key = str8 + "_" + str10;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(uniquePath);
                        pendingRequests.put(key, uniquePath);
                        // The download path is the resolved top folder followed by the unsplit
                        // remainder.
                        str2 = "" + uniquePath + str4;
                    } else {
                        str2 = "" + obj5 + str4;
                    }
                }
            }
            kotlin.jvm.internal.Intrinsics.checkNotNull(str2);
            atomicReference.set(str2);
            // In shared storage only the session root folder is created. In other scopes the full
            // target URL is appended to the cache path.
            if (storageScope == storageScope2) {
                String str12 = fileShareDeviceSessionInfo.deviceId;
                kotlin.jvm.internal.Intrinsics.checkNotNull(str12);
                FileUtils.createFolder(str12);
            } else {
                str = Paths.get(str, str9).toString();
            }
        }
        Object obj6 = fileTransportHandler.contextRef.get();
        kotlin.jvm.internal.Intrinsics.checkNotNull(obj6);
        Context context3 = (Context) obj6;
        long j = fileShareDeviceSessionInfo.requestId;
        String str13 = fileShareDeviceSessionInfo.deviceId;
        kotlin.jvm.internal.Intrinsics.checkNotNull(str13);
        String str14 = itemDescriptor.name;
        kotlin.jvm.internal.Intrinsics.checkNotNull(str14);
        Object obj7 = atomicReference.get();
        kotlin.jvm.internal.Intrinsics.checkNotNull(obj7);
        // Every computed input goes to the allowed-folder check. A rejected path sets result to
        // false, and no stream is started.
        if (!FileUtils.isFileInAllowedFolder(context3, j, str13, str14, (String) obj7, str, storageScope, z4)) {
            FileTransportHandler.logger.logError("initiateTransfer", "invalid path, shared = " + atomicReference + ", cache = " + str);
            atomicBoolean.set(false);
        } else {
            try {
                ftd.streaming.StreamingClientManager streamingClient = fileTransportHandler.streamingClient;
                String str15 = fileShareDeviceSessionInfo.sessionId;
                kotlin.jvm.internal.Intrinsics.checkNotNull(str15);
                // On an ErrorException, result is set to false and the method returns early, so
                // the accepted callback and the timer reset are skipped.
                streamingClient.startSession(str15, itemDescriptor, storageScope, (String) atomicReference.get(), str);
            } catch (ErrorException e4) {
                FileTransportHandler.logger.logDebug("initiateTransfer", "Initiate transfer failed for item " + itemDescriptor.name);
                atomicBoolean.set(false);
                return kotlin.Unit.INSTANCE;
            }
            fileshare.transfer.TransferHost transferHost2 = fileTransportHandler.listener;
            if (transferHost2 != null) {
                ((app.fileshare.notify.TransferCallbacks) transferHost2).onTransferItemAccepted(fileShareDeviceSessionInfo, itemDescriptor);
            }
            // If the session is registered, its waiter's start time resets to now, so its interval
            // is measured from this acceptance.
            synchronized (fileTransportHandler.sessions) {
                if (fileTransportHandler.sessions.containsKey(fileShareDeviceSessionInfo.sessionId)) {
                    FtdSessionInfo ftdSessionInfo = (FtdSessionInfo) fileTransportHandler.sessions.get(fileShareDeviceSessionInfo.sessionId);
                    kotlin.jvm.internal.Intrinsics.checkNotNull(ftdSessionInfo);
                    IntervalChecker intervalChecker = ftdSessionInfo.waiter;
                    intervalChecker.getClass();
                    intervalChecker.startTime = System.currentTimeMillis();
                }
            }
            AppLogger appLogger = FileTransportHandler.logger;
            String str16 = itemDescriptor.type;
            String itemName = itemDescriptor.name;
            Object obj9 = atomicReference.get();
            String str17 = itemDescriptor.targetUrl;
            String sessionId = fileShareDeviceSessionInfo.sessionId;
            String rootFolder = fileShareDeviceSessionInfo.deviceId;
            StringBuilder m = format.StringFormat.startBuilder("Initiate transfer success for ", str16, " item, name: ", itemName, " downloadPath : ");
            m.append(obj9);
            m.append(", cachePath : ");
            m.append(str);
            m.append(", storageType : ");
            m.append(storageScope);
            m.append(", target url: ");
            m.append(str17);
            m.append(", Session id: ");
            m.append(sessionId);
            m.append(", root folder: ");
            m.append(rootFolder);
            appLogger.logInfoVerbose("initiateTransfer", m.toString());
            atomicBoolean.set(true);
        }
        return kotlin.Unit.INSTANCE;
    }
}
