/*
 * Runs file-transfer sessions against remote devices through an FtcpManager client. createSession
 * registers a session and blocks until a reply or a 20-second timeout. addItemsToSession queues
 * open file descriptions on a SessionInfo. transferSingleFile sends the item at the session's
 * current index under a fresh streaming URL, recorded in streamingSessions so later status URIs
 * can be mapped back to source files. In-flight calls are tracked as CancelAction entries in
 * actionHandlers, matched later by actionId and name. The methods that need the client check that
 * ftcpClient is non-null first. stopProfile sets it back to null and tears down the threads,
 * executor and shared lists.
 */
package app.solsalix;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.SparseArray;

import share.description.FileShareItemDescription;
import device.DeviceIds;
import app.upnp2.CpDiscovery;
import app.upnp2.CpDiscoveryManager;
import app.upnp2.DeviceLocator;
import app.edit.ConnectionMode;
import errors.ErrorCode;
import app.fileshare2.ShareFileInfo;
import app.fileshare2.SharePathUtils;
import app.fileshare2.TranscodingResult;
import app.fileshare2.TransferItem;
import app.fileshare2.DeviceEventObserver;
import format.StringFormat;
import logging.LoggerFactory;
import messaging.MessengerReplyTarget;
import app.transfer.FileUtils;
import app.streaming.StreamingManager;
import text.StringUtils;
import app.transfer5.OutboundTransfer;
import app.transfer5.OutboundTransferRef;
import app.transfer5.ServiceDependencies;
import app.transfer5.TransferEventHandler;
import upnp.UpnpManager;
import app.util.AppLogger;
import app.util.MaskUtils;

import com.samsung.android.dalvovex.api.TranscodingStatus;
import com.samsung.android.upnp.common.ErrorException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class FtcpProfile
{
	public static final AppLogger logger = LoggerFactory.getLogger("FtcpApi", "FTCP");

	/**
	 * Held weakly so the profile does not keep the Context alive. addItemsToSession fails with a
	 * NullPointerException if it has been collected.
	 */
	public final WeakReference contextRef;
	public final FtcpEventHandler workerHandler;
	public DeviceLocator controlPoint;
	public FtcpManager ftcpClient;
	public ProgressHandlerThread watcherThread;
	/**
	 * Static, so streaming URL numbers stay unique across every profile in the process. Numbering
	 * starts at 10, and each transferSingleFile call takes the next value.
	 */
	public static final AtomicInteger idCounter = new AtomicInteger(10);
	/**
	 * Guards the stop-and-join of watcherThread in stopProfile.
	 */
	public final Object lock = new Object();
	/**
	 * closeSession logs the current time minus this value as the session's transfer duration.
	 */
	public long transferStartTime;

	public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();

	/**
	 * Copy-on-write, so the notify methods can iterate while listeners are added or removed. Each
	 * element is cast to TransferEventHandler when iterated, so any other type would throw
	 * ClassCastException.
	 */
	public final CopyOnWriteArraySet transportListeners = new CopyOnWriteArraySet<>();

	public final TransportStatusHandler eventHandler = new TransportStatusHandler(this);

	public final CopyOnWriteArrayList pendingTransfers = new CopyOnWriteArrayList<>();
	/**
	 * Plain ArrayList; every access here synchronizes on the list itself. An entry stays until its
	 * call fails or stopProfile clears the list.
	 */
	public final ArrayList actionHandlers = new ArrayList<>();
	/**
	 * Guarded by its own monitor. Entries are identified by device UUID, session id and source
	 * URI.
	 */
	public final ArrayList streamingSessions = new ArrayList<>();

	public final TransportStatusHandler retryHandler = new TransportStatusHandler(this);

	/**
	 * The progress thread object is created here but not started by this constructor.
	 */
	public FtcpProfile(Context context)
	{
		contextRef = new WeakReference<>(context);
		watcherThread = new ProgressHandlerThread(this);
		workerHandler = new FtcpEventHandler(this);
	}

	/**
	 * Builds one FileShareItemDescription per input, each with an open descriptor and a sanitised
	 * name, and appends them to the session. A file whose descriptor cannot be opened is skipped.
	 * A null entry discards the whole batch, so nothing is added. When the session is marked
	 * ready, meaning the last transferSingleFile found no queued item at its index, sending
	 * resumes at once.
	 */
	public final void addItemsToSession(SessionInfo session, List shareFileInfos, boolean z)
	{
		Intrinsics.checkNotNullParameter(session, "session");
		Context context = (Context)this.contextRef.get();
		ArrayList arrayList = new ArrayList<>();
		for (ShareFileInfo shareFileInfo : (List<ShareFileInfo>) shareFileInfos)
		{
			AppLogger appLogger = logger;
			if (shareFileInfo != null)
			{
				shareFileInfo.getUri();
				try
				{
					// This throws a NullPointerException rather than an IOException, so the catch
					// below does not skip the file; the exception leaves the method.
					Intrinsics.checkNotNull(context);
					ParcelFileDescriptor openUriDescriptor = FileUtils.openUriDescriptor(context, shareFileInfo.getUri());
					FileShareItemDescription fileShareItemDescription = new FileShareItemDescription();
					fileShareItemDescription.fileDescriptor = openUriDescriptor;
					fileShareItemDescription.isFolder = shareFileInfo.isFolder;
					fileShareItemDescription.sourceUri = shareFileInfo.getUri();
					fileShareItemDescription.fileLength = shareFileInfo.fileSize;
					String str = shareFileInfo.fileName;
					Intrinsics.checkNotNullExpressionValue(Pattern.compile("[:\"<>*?|/\\\\]"), "compile(...)");
					Intrinsics.checkNotNullParameter(str, "input");
					// Each of the characters : " < > * ? | / \ becomes an underscore, e.g.
					// "a:b?.jpg" becomes "a_b_.jpg".
					String replaceAll = Pattern.compile("[:\"<>*?|/\\\\]").matcher(str).replaceAll("_");
					Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
					fileShareItemDescription.itemName = replaceAll;
					fileShareItemDescription.targetUrl = SharePathUtils.resolveDestinationPath(shareFileInfo);
					if (z)
					{
						String str2 = shareFileInfo.mimeType;
						if (str2 != null)
						{
							if (!StringUtils.startsWith(str2, "image"))
							{
								String str3 = shareFileInfo.mimeType;
								Intrinsics.checkNotNull(str3);
                                if (StringUtils.startsWith(str3, "video"))
                                {
                                    fileShareItemDescription.nonDestructiveEditOriginalPath = shareFileInfo.nonDestructiveEditOriginalPath;
                                    fileShareItemDescription.nonDestructiveEditOriginalSize = shareFileInfo.nonDestructiveEditOriginalSize;
                                }
                            }
							else
							{
								fileShareItemDescription.nonDestructiveEditOriginalPath = shareFileInfo.nonDestructiveEditOriginalPath;
								fileShareItemDescription.nonDestructiveEditOriginalSize = shareFileInfo.nonDestructiveEditOriginalSize;
							}
						}
					}
					// Transcoded items carry their URI path here; all others get an empty string.
					fileShareItemDescription.transcodingFilePath = shareFileInfo.isTranscoding ? shareFileInfo.getUri().getPath() : "";
					arrayList.add(fileShareItemDescription);
				}
				catch (IOException e)
				{
					appLogger.logErrorWithThrowable("getTransportItems", "file descriptor is null, skip this file : " + shareFileInfo.getUri(), e);
				}
			}
			else
			{
				appLogger.logWarning("getTransportItems", "get uri is null from fileUriContainerList");
				// Setting the list to null makes the block below skip adding anything, even for
				// items already converted.
				arrayList = null;
				break;
			}
		}
		if (arrayList != null)
		{
			// Appending and summing happen under the same lock that transferSingleFile takes to
			// read fileItems. session.timestamp is a running byte total, e.g. adding files of 100
			// and 250 bytes raises it by 350.
			synchronized (session.fileItems)
			{
				session.fileItems.addAll(arrayList);
				Iterator it2 = arrayList.iterator();
				while (it2.hasNext())
				{
					session.timestamp = ((FileShareItemDescription)it2.next()).fileLength + session.timestamp;
				}
			}
			SessionInfo.LOG.logInfoVerbose("addItems", "ItemsDescriptionList.size : " + session.fileItems.size() + ", TotalSize : " + session.timestamp + ", IsPendingTransfer = " + session.ready);
			if (session.ready)
			{
				transferSingleFile(session.deviceUdn, session);
			}
		}
	}

	/**
	 * Returns false when an entry with the same session, device and source URI already exists,
	 * after refreshing that entry's URL and size. Otherwise it appends a new entry and returns
	 * true. transferSingleFile treats false as "do not send".
	 */
	public final boolean addUriToStreamingSession(String str, String str2, FileShareItemDescription fileShareItemDescription) {
		Intrinsics.checkNotNullParameter(str, "sessionId");
		Intrinsics.checkNotNullParameter(str2, "deviceUid");
		synchronized (streamingSessions) {
			Iterator it = streamingSessions.iterator();
			while (it.hasNext()) {
				StreamingSessionInfo streamingSessionInfo = (StreamingSessionInfo) it.next();
				if (Intrinsics.areEqual(streamingSessionInfo.deviceUuid, str2) && Intrinsics.areEqual(streamingSessionInfo.sessionId, str) && Intrinsics.areEqual(streamingSessionInfo.sourceUri, fileShareItemDescription.sourceUri)) {
					logger.logError("addUriToStreamingSession", "File Path Already Added, Updating information...");
					streamingSessionInfo.streamingUrl = fileShareItemDescription.streamingUrl;
					streamingSessionInfo.fileSize = fileShareItemDescription.fileLength;
					return false;
				}
			}
		}
		AppLogger appLogger = logger;
		appLogger.logInfoVerbose("addUriToStreamingSession", StringFormat.concat("Adding New... Streaming_url=", fileShareItemDescription.streamingUrl, " sourceURI = ", MaskUtils.maskUri(fileShareItemDescription.sourceUri)));
		StreamingSessionInfo streamingSessionInfo2 = new StreamingSessionInfo();
		streamingSessionInfo2.sessionId = str;
		streamingSessionInfo2.deviceUuid = str2;
		streamingSessionInfo2.streamingUrl = fileShareItemDescription.streamingUrl;
		streamingSessionInfo2.fileSize = fileShareItemDescription.fileLength;
		streamingSessionInfo2.sourceUri = fileShareItemDescription.sourceUri;
		synchronized (streamingSessions) {
			streamingSessions.add(streamingSessionInfo2);
		}
		return true;
	}

	/**
	 * Throws ErrorException if the profile is not started. It drops the session's streaming
	 * entries before asking the device to close the session. On failure the error is logged and
	 * rethrown and the device stays subscribed. Only after success is it unsubscribed.
	 */
	public final void closeSession(String str, String str2) throws ErrorException {
		Intrinsics.checkNotNullParameter(str, "deviceUDN");
		Intrinsics.checkNotNullParameter(str2, "sessionID");
		ensureProfileStarted("closeSession");
		String str3 = "transfer took " + (System.currentTimeMillis() - transferStartTime) + " ms for session " + str2;
		logger.logInfoVerbose("closeSession", str3);
		eraseStreamingSession(str, str2);
		FtcpManager ftcpManager = ftcpClient;
		Intrinsics.checkNotNull(ftcpManager);
		String str4 = "Sending to FTD, session = " + str2 + ", deviceUdn = " + str;
		AppLogger appLogger = FtcpManager.LOG;
        appLogger.logInfoVerbose("closeSession", str4);
		DeviceBase device = ftcpManager.getDevice(str);
		FtcpTransportDevice ftcpTransportDevice;
		int closeSession;
		try {
			// A device that is not an FtcpTransportDevice raises ClassCastException here, which
			// the ErrorException handler does not catch.
			ftcpTransportDevice = (FtcpTransportDevice) device;
			closeSession = ftcpTransportDevice.closeSession(str2);
		} catch (ErrorException e) {
			appLogger.logErrorWithThrowable("closeSession", "failed!, result = " + e.errorCode + ", deviceUdn = " + str, e);
			throw e;
		}
		ftcpTransportDevice.unSubscribe();
		appLogger.logInfoVerbose("closeSession", "Sent to FTD, actionId = " + closeSession + ", deviceUdn = " + str);
	}

	/**
	 * Reads TotalBytes, TotalCount, TransportDescription (default "") and IsAlbumShare (default
	 * true) from extras, and stores serviceVersion in pendingCount. The method returns the
	 * CancelAction whether the reply arrived or the wait timed out, so callers must check its
	 * state.
	 */
	public final CancelAction createSession(String str, String str2, long j, Bundle bundle) throws ErrorException
	{
		Intrinsics.checkNotNullParameter(str, "udn");
		Intrinsics.checkNotNullParameter(str2, "name");
		Intrinsics.checkNotNullParameter(bundle, "extras");
		long j2 = bundle.getLong("TotalBytes");
		int i = bundle.getInt("TotalCount");
		String str3 = bundle.getString("TransportDescription", "");
		boolean z = bundle.getBoolean("IsAlbumShare", true);
		SessionInfo sessionInfo = new SessionInfo(str, i);
		sessionInfo.pendingCount = bundle.getInt("serviceVersion");
		CancelAction cancelAction = new CancelAction("CreateSession");
		// The action is registered and actionId assigned while holding the list lock.
		// findActionHandler takes the same lock, so no lookup can see the action before its id is
		// set.
		synchronized (actionHandlers)
		{
			cancelAction.sessionInfo = sessionInfo;
			actionHandlers.add(cancelAction);
			// Set before the request goes out; a reply that clears it before the check below lets
			// the caller skip the wait.
			cancelAction.waiting = true;
			try
			{
				FtcpManager ftcpManager = ftcpClient;
				Intrinsics.checkNotNull(ftcpManager);
				Intrinsics.checkNotNull(str3);
				int e = ftcpManager.createSession(str, str2, str3, j, i, j2, z, bundle);
				cancelAction.actionId = e;
			}
			catch (ErrorException e2)
			{
				logger.logErrorWithThrowable("createSession", "create session failed!" + str2 + ", deviceUdn = " + str, e2);
				actionHandlers.remove(cancelAction);
				throw e2;
			}
		}
		logger.logDebug("createSession", "create session successfully! actionId = " + cancelAction.actionId);
		if (cancelAction.waiting)
		{
			logger.logInfoVerbose("createSession", "actionHandler wait is locked!!!");
			try
			{
				cancelAction.lock.lock();
				try
				{
					// Waits at most 20000 ms. A timeout is not reported here; the action is
					// returned as is.
					cancelAction.condition.await(20000L, TimeUnit.MILLISECONDS);
				}
				finally
				{
					cancelAction.lock.unlock();
				}
			}
			catch (InterruptedException e3)
			{
				AppLogger appLogger = logger;
				StringHelpers.logError("Wait exception happened!!! ", e3.getMessage(), appLogger, "createSession");
			}
		}
		return cancelAction;
	}

	/**
	 * Removes every entry whose session id matches and whose device UUID satisfies
	 * DeviceIds.matches against the given UDN. Both outcomes are logged at error level.
	 */
	public final void eraseStreamingSession(String str, String str2) {
		boolean b;
		synchronized (streamingSessions) {
			Iterator iterator = streamingSessions.iterator();
			b = false;
			while (iterator.hasNext()) {
				final StreamingSessionInfo streamingSessionInfo = (StreamingSessionInfo) iterator.next();
				if (Intrinsics.areEqual(streamingSessionInfo.sessionId, str2)) {
					final String deviceUuid = streamingSessionInfo.deviceUuid;
					Intrinsics.checkNotNull(deviceUuid);
					Intrinsics.checkNotNull(str);
					if (DeviceIds.matches(deviceUuid, str)) {
						iterator.remove();
						b = true;
					}
				}
			}
		}
		logger.logError("eraseStreamingSession", b ? "Session Erased!" : "Session Not Found!");
	}

	/**
	 * Both the numeric id and the action name must match, e.g. "CreateSession", "TranscodingItem",
	 * "TransportItem" or "TransportItems". Returns the first such entry, or null.
	 */
	public final CancelAction findActionHandler(int actionId, String name)
	{
		synchronized (actionHandlers)
		{
			for (CancelAction cancelAction : (ArrayList<CancelAction>) actionHandlers)
			{
				if (cancelAction.actionId == actionId && cancelAction.name.equals(name))
				{
					return cancelAction;
				}
			}
			return null;
		}
	}

	/**
	 * Soft check: logs under the caller's tag and returns false, whereas ensureProfileStarted
	 * throws.
	 */
	public final boolean isProfileStarted(String str) {
		if (ftcpClient != null) {
			return true;
		}
		logger.logError(str, "Profile not started yet");
		return false;
	}

	/**
	 * Returns without notice if the profile is not started. The "TranscodingItem" action is
	 * registered before the call and removed again if the call throws. The ErrorException is
	 * logged and not rethrown.
	 */
	public final void notifyTranscoding(String str, String str2, long j, TranscodingStatus.TranscodingStatusType transcodingStatusType, int i, int i2, long j2) {
		Intrinsics.checkNotNullParameter(str, "deviceUdn");
		if (!isProfileStarted("notifyTranscoding")) {
			SparseArray sparseArray = ErrorCode.errorCodes;
			return;
		}
		logger.logInfoVerbose("notifyTranscoding", "sessionId : " + str2 + ", requestId : " + j + ", status : " + transcodingStatusType + ", percent : " + i2);
		CancelAction cancelAction = new CancelAction("TranscodingItem");
		SparseArray sparseArray2 = ErrorCode.errorCodes;
		synchronized (actionHandlers) {
			actionHandlers.add(cancelAction);
			try {
				FtcpManager ftcpManager = ftcpClient;
				Intrinsics.checkNotNull(ftcpManager);
				int notifyTranscoding = ftcpManager.notifyTranscoding(str, str2, j, transcodingStatusType, i, i2, j2);
				cancelAction.actionId = notifyTranscoding;
				AppLogger appLogger = logger;
				appLogger.logInfoVerbose("notifyTranscoding", "successfully! actionId = " + notifyTranscoding);
			} catch (ErrorException e) {
				ErrorCode errorCode = e.errorCode;
				AppLogger appLogger2 = logger;
				appLogger2.logErrorWithThrowable("notifyTranscoding", "Failed! result = " + errorCode + ", requestId : " + j + ", deviceUdn = " + str, e);
				actionHandlers.remove(cancelAction);
			}
		}
	}

	/**
	 * Maps itemUri back to a source file. It uses the first streaming entry for the same device
	 * whose streamingUrl is a prefix of itemUri. With no match, or a null itemUri, listeners get
	 * null for the URI.
	 */
	public final void notifyTransportStatus(String deviceUDN, String sessionID, String transportStatus, String itemUri) {
		StreamingSessionInfo streamingSessionInfo = null;
		Intrinsics.checkNotNullParameter(deviceUDN, "deviceUDN");
		if (itemUri != null) {
			synchronized (streamingSessions) {
				Iterator it = streamingSessions.iterator();
				while (it.hasNext()) {
					final StreamingSessionInfo next = (StreamingSessionInfo) it.next();
					if (Intrinsics.areEqual(next.deviceUuid, deviceUDN)) {
						String streamingUrl = next.streamingUrl;
						Intrinsics.checkNotNull(streamingUrl);
						if (StringUtils.startsWith(itemUri, streamingUrl)) {
							streamingSessionInfo = next;
							break;
						}
					}
				}
			}
		}
		// Each listener pass only writes a log line under TransferEventHandler's logger; no
		// listener method is called.
		for (Object obj : transportListeners) {
			TransferEventHandler transferEventHandler = (TransferEventHandler) ((DeviceEventObserver) obj);
			String valueOf = streamingSessionInfo == null ? null : String.valueOf(streamingSessionInfo.sourceUri);
			transferEventHandler.getClass();

			StringBuilder sb = new StringBuilder("called with: sessionID = [");
			sb.append(sessionID);
			sb.append("], transportStatus = [");
			sb.append(transportStatus);
			sb.append("], itemUri = [");
			sb.append(valueOf);
			sb.append("], deviceUDN = [");
			sb.append(deviceUDN);
			sb.append("]");
			String sb2 = sb.toString();
			TransferEventHandler.LOG.logInfoVerbose("onTransportStatus", sb2);
		}
	}

	/**
	 * For each listener, looks up the outbound transfer by session id and sends a
	 * TranscodingStatus to its progress listener. The status object carries the transfer's
	 * requestId, while the bundle key "requestId" carries the progress listener's own requestId.
	 */
	public final void updateTranscodingStatus(TranscodingResult transcodingResult) {
		Intrinsics.checkNotNullParameter(transcodingResult, "itemsStatus");
		for (Object obj : transportListeners) {
			TransferEventHandler transferEventHandler = (TransferEventHandler) ((DeviceEventObserver) obj);
			// getClass() on a null reference throws NullPointerException, so these calls only
			// serve to fail fast.
			transferEventHandler.getClass();
			OutboundTransferRef outboundTransferRef = (OutboundTransferRef) transferEventHandler.sessionHandlers.get(transcodingResult.sessionId);
			AppLogger handlerLogger = TransferEventHandler.LOG;
			if (outboundTransferRef == null) {
				StringHelpers.logError("Couldn't find outboundTransferHandler. sessionId = ", transcodingResult.sessionId, handlerLogger, "onUpdateTranscodingStatus");
			} else {
				int i = transcodingResult.itemIndex;
				int i2 = transcodingResult.progress;
				TranscodingStatus.TranscodingStatusType transcodingStatusType = transcodingResult.statusType;
				String str = transcodingResult.sessionId;
				StringBuilder x = StringHelpers.buildString("[ ", i, " ] : ", i2, "% : ");
				x.append(transcodingResult.fileSize);
				x.append(" : ");
				x.append(transcodingStatusType);
				x.append(" : ");
				x.append(str);
				handlerLogger.logDebug("onUpdateTranscodingStatus", x.toString());
				final ServiceDependencies serviceDependencies = transferEventHandler.service;
				OutboundTransfer outboundTransfer = ServiceDependencies.findTransfer(outboundTransferRef, "notifyTranscodingStatusUpdated");
				if (outboundTransfer != null) {
					serviceDependencies.service.getClass();
                    final String sessionId = transcodingResult.sessionId;
                    int i3 = transcodingResult.statusType.code;
                    int i4 = transcodingResult.itemIndex;
                    int i5 = transcodingResult.progress;
                    long currentTimeMillis = System.currentTimeMillis();
                    long j = transcodingResult.fileSize;
                    int itemCount = transcodingResult.itemCount;
                    long transferRequestId = outboundTransfer.requestId;
                    TranscodingStatus status = new TranscodingStatus(sessionId, transferRequestId, i3, i4, i5, j, itemCount, currentTimeMillis);

					MessengerReplyTarget progressListener = outboundTransfer.progressListener;
                    progressListener.getClass();
                    final long requestId = progressListener.requestId;
                    String statusText = "[ " + requestId + " ] " + status;
                    MessengerReplyTarget.LOG.logInfoVerbose("tryNotifyUpdateTranscodingStatus", statusText);
                    // When the progress listener is unavailable, the update is logged but not
                    // sent.
                    if (progressListener.isAvailable()) {
                        // Message code 3 carries the transcoding status; the receiver reads the
                        // "requestId" and "transcodingStatus" keys.
                        Message obtain = Message.obtain(null, 3);
                        Bundle bundle = new Bundle();
                        bundle.putLong("requestId", requestId);
                        bundle.putParcelable("transcodingStatus", status);
                        obtain.setData(bundle);
                        progressListener.send(obtain);
                    }
				}
			}
		}
	}

	/**
	 * Forwards the same TransferItem to every registered listener in turn.
	 */
	public final void notifyTransferEvent(TransferItem transferItem) {
		for (Object transferEventListener : transportListeners) {
			((TransferEventHandler) (DeviceEventObserver) transferEventListener).updateTransferStatus(transferItem);
		}
	}

	/**
	 * ensureProfileStarted throws when the profile is already stopped, so a second call fails.
	 * Listeners are detached first so no callbacks arrive during teardown. Streaming and discovery
	 * cleanup runs only when a control point exists. ftcpClient is nulled before threads and
	 * queues are stopped, so new calls see the profile as stopped.
	 */
	public final void stopProfile() {
		logger.logInfoVerbose("stopFtcp", "Stopping FTCP Profile " + this.controlPoint);
		ensureProfileStarted("stopFtcp");
		FtcpManager ftcpManager = ftcpClient;
		Intrinsics.checkNotNull(ftcpManager);
		ftcpManager.deviceStatusListener = null;
		AppLogger appLogger = FtcpManager.LOG;
        appLogger.logInfoVerbose("setDeviceStatusListener", "Device status listener is empty.");
		SparseArray sparseArray = ErrorCode.errorCodes;
		FtcpManager ftcpManager2 = ftcpClient;
		Intrinsics.checkNotNull(ftcpManager2);
		ftcpManager2.streamingServer.listener = null;
		if (this.controlPoint != null) {
			FtcpManager ftcpManager3 = ftcpClient;
			Intrinsics.checkNotNull(ftcpManager3);
			DeviceLocator deviceLocator = this.controlPoint;
			Intrinsics.checkNotNull(deviceLocator);
			try {
				// lets the catch below take the undeclared ErrorException
				if (false) {
					throw (ErrorException) null;
				}
				ftcpManager3.streamingServer.stopStreamingServer();
			} catch (ErrorException unused) {
			}
			appLogger.logInfoVerbose("stop", "Streaming Server Stopped");
			try {
				if (false) {
					throw (ErrorException) null;
				}
				StreamingManager.INSTANCE.terminate();
			} catch (ErrorException unused2) {
				appLogger.logError("stop", "Couldn't terminate the Streaming Manager");
			}
			appLogger.logInfoVerbose("stop", "Streaming Server Terminated");
			CpDiscovery cpDiscovery = UpnpManager.cpDiscovery;
			if (cpDiscovery == null) {
				// An uninitialised discovery singleton ends the stop here with
				// UninitializedPropertyAccessException; everything below is skipped.
				Intrinsics.throwUninitializedPropertyAccessException("sCpDiscovery");
				throw null;
			}
			CpDiscoveryManager cpDiscoveryManager = cpDiscovery.cpDiscoveryManager;
			if (cpDiscoveryManager == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mCpDiscoveryManager");
				throw null;
			}
			synchronized (cpDiscoveryManager.listeners) {
				cpDiscoveryManager.listeners.remove(deviceLocator);
			}
			synchronized (ftcpManager3.devices) {
				ftcpManager3.devices.clear();
			}
			appLogger.logInfoVerbose("stop", "Unregistering CP Successful");
		}
		ftcpClient = null;
		// Clearing running and interrupting lets the thread exit its loop. join then blocks until
		// it has ended, and returns at once for a thread that was never started.
		synchronized (lock) {
			ProgressHandlerThread progressHandlerThread = watcherThread;
			if (progressHandlerThread != null) {
				if (progressHandlerThread.running) {
					progressHandlerThread.running = false;
					progressHandlerThread.interrupt();
				}
				try {
					ProgressHandlerThread progressHandlerThread2 = watcherThread;
					Intrinsics.checkNotNull(progressHandlerThread2);
					progressHandlerThread2.join();
				} catch (InterruptedException unused3) {
					logger.logWarning("stopFtcp", "Thread interrupted while joining!");
				}
				watcherThread = null;
			}
		}
		synchronized (actionHandlers) {
			actionHandlers.clear();
		}
		FtcpEventHandler ftcpEventHandler = this.workerHandler;
		ThreadPoolExecutor threadPoolExecutor = ftcpEventHandler.backgroundExecutor;
		threadPoolExecutor.shutdown();
		try {
			// Queued tasks get up to one second to finish. shutdownNow then interrupts running
			// tasks and drops the rest.
			if (!threadPoolExecutor.awaitTermination(1L, TimeUnit.SECONDS)) {
				threadPoolExecutor.shutdownNow();
			}
		} catch (InterruptedException e2) {
			FtcpEventHandler.LOG.logErrorWithThrowable("stop", "InterruptedException", e2);
			threadPoolExecutor.shutdownNow();
		}
		ftcpEventHandler.pendingEvents.clear();
		ftcpEventHandler.clearSessions();
		pendingTransfers.clear();
		logger.logInfoVerbose("stopFtcp", "Finished Stopping FTCP Profile " + this.controlPoint);
	}

	/**
	 * Throws ErrorException with AS_FTCP_NOT_STARTED and the caller's tag. rethrow lets it escape
	 * without a throws clause.
	 */
	public final void ensureProfileStarted(String str) {
		if (ftcpClient == null) {
			throw rethrow(new ErrorException(ErrorCode.AS_FTCP_NOT_STARTED, str, "Profile not started yet"));
		}
	}

	/**
	 * Sends only the item at currentIndex; this method never advances the index. Example: with
	 * itemCount 3 and currentIndex 3, it logs "out of index" and returns. With 2 items queued and
	 * currentIndex 2, it sets ready to true and returns, so the next addItemsToSession resumes
	 * sending.
	 */
	public final void transferSingleFile(String str, SessionInfo sessionInfo) {
		Intrinsics.checkNotNullParameter(str, "deviceUDN");
		Intrinsics.checkNotNullParameter(sessionInfo, "session");
		if (!isProfileStarted("transferSingleFile")) {
			SparseArray sparseArray = ErrorCode.errorCodes;
			return;
		}
		AppLogger appLogger = logger;
		appLogger.logInfoVerbose("transferSingleFile", "[ " + sessionInfo.currentIndex + " / " + sessionInfo.itemCount + " ] sessionId: " + sessionInfo.sessionId);
		if (sessionInfo.itemCount <= sessionInfo.currentIndex) {
			appLogger.logError("transferSingleFile", "transferFile with out of index!");
			SparseArray sparseArray2 = ErrorCode.errorCodes;
			return;
		}
		ArrayList arrayList = new ArrayList();
		FileShareItemDescription fileShareItemDescription;
		synchronized (sessionInfo.fileItems) {
			if (sessionInfo.fileItems.size() > sessionInfo.currentIndex) {
				sessionInfo.ready = false;
				fileShareItemDescription = (FileShareItemDescription)sessionInfo.fileItems.get(sessionInfo.currentIndex);
			}
			else {
				sessionInfo.ready = true;
				fileShareItemDescription = null;
			}
		}
		if (fileShareItemDescription == null) {
			appLogger.logError("transferSingleFile", "get itemDescription from session info failed!");
			SparseArray sparseArray3 = ErrorCode.errorCodes;
			return;
		}
		String str2 = "TransportItem";

		// Each send draws a new number from the shared counter, so no two items share a streaming
		// URL.
		fileShareItemDescription.streamingUrl = StringFormat.numbered(idCounter.getAndIncrement(), "ftcp_url_", "_");
		fileShareItemDescription.nonDestructiveEditType = ConnectionMode.NONE;
		String str3 = sessionInfo.sessionId;
		Intrinsics.checkNotNull(str3);
		// The entry is recorded with this base URL, before any "#" suffix below is appended. If
		// the same source is already registered for this session and device, nothing is sent.
		if (!addUriToStreamingSession(str3, sessionInfo.deviceUdn, fileShareItemDescription)) {
			SparseArray sparseArray22 = ErrorCode.errorCodes;
			return;
		}
		arrayList.add(fileShareItemDescription);

		final String str4 = fileShareItemDescription.nonDestructiveEditOriginalPath;
		// For an item with a non-destructive edit, the original file is opened too and sent
		// alongside the edited file in a single TransportItems call.
		if (!TextUtils.isEmpty(str4)) {

			StringFormat.logConcat("This has Non-destructive Edit : ", MaskUtils.maskPathIfNeeded(str4), appLogger, "transferSingleFile");
			ParcelFileDescriptor parcelFileDescriptor = null;
			try {
				File file = new File(str4);
				appLogger.logInfoVerbose("transferSingleFile", "original file.exists() : " + file.exists() + ", file path : " + MaskUtils.maskPathIfNeeded(file.getAbsolutePath()));
				// 268435456 is ParcelFileDescriptor.MODE_READ_ONLY. If opening fails, only the
				// edited item is sent, as a single TransportItem.
				parcelFileDescriptor = ParcelFileDescriptor.open(file, 268435456);
			} catch (IOException e) {
				appLogger.logError("transferSingleFile", "Exception while opening original file descriptor for absolute path: " + e);
			}

			if (parcelFileDescriptor != null) {
				str2 = "TransportItems";
				FileShareItemDescription fileShareItemDescription2 = new FileShareItemDescription();
				fileShareItemDescription2.fileDescriptor = parcelFileDescriptor;
				fileShareItemDescription2.isFolder = false;
				fileShareItemDescription2.fileLength = fileShareItemDescription.nonDestructiveEditOriginalSize;
				String obj = Paths.get(str4, new String[0]).getFileName().toString();
				Intrinsics.checkNotNullExpressionValue(Pattern.compile("[:\"<>*?|/\\\\]"), "compile(...)");
				Intrinsics.checkNotNullParameter(obj, "input");
				String replaceAll = Pattern.compile("[:\"<>*?|/\\\\]").matcher(obj).replaceAll("_");
				Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
				fileShareItemDescription2.itemName = replaceAll;
				fileShareItemDescription2.targetUrl = str4;
				fileShareItemDescription2.sourceUri = Uri.parse(str4);
				fileShareItemDescription2.nonDestructiveEditType = ConnectionMode.ORIGINAL;
				// The original gets the base URL plus "#2". The edited item's URL is suffixed with
				// one more than the original's ConnectionMode value.
				fileShareItemDescription2.streamingUrl = StringHelpers.concatPair(fileShareItemDescription.streamingUrl, "#2");
				fileShareItemDescription.nonDestructiveEditType = ConnectionMode.EDIT;
				fileShareItemDescription.streamingUrl = fileShareItemDescription.streamingUrl + "#" + (fileShareItemDescription2.nonDestructiveEditType.value + 1);
				String str5 = sessionInfo.sessionId;
				Intrinsics.checkNotNull(str5);
				// If the original is already registered, its new descriptor is closed and the
				// whole send is abandoned, including the edited item.
				if (!addUriToStreamingSession(str5, sessionInfo.deviceUdn, fileShareItemDescription2)) {
					try {
						ParcelFileDescriptor parcelFileDescriptor2 = fileShareItemDescription2.fileDescriptor;
						if (parcelFileDescriptor2 != null) {
							parcelFileDescriptor2.close();
							appLogger.logInfoVerbose("transferSingleFile", "closed duplicated descriptor of original file");
						}
					} catch (IOException e2) {
						logger.logErrorWithThrowable("transferSingleFile", "closing the duplicated descriptor of original file failed!", e2);
					}
					SparseArray sparseArray32 = ErrorCode.errorCodes;
					return;
				}
				arrayList.add(fileShareItemDescription2);
				synchronized (sessionInfo.transportItems) {
					sessionInfo.transportItems.add(fileShareItemDescription2);
				}
			}
		}

		// The action name follows the list size: "TransportItem" for one item, "TransportItems"
		// for the edited and original pair.
		CancelAction cancelAction = new CancelAction(str2);
		SparseArray sparseArray4 = ErrorCode.errorCodes;
		synchronized (actionHandlers) {
			actionHandlers.add(cancelAction);
			try {
				int actionId;
				if (arrayList.size() == 1) {
					FtcpManager ftcpManager = ftcpClient;
					Intrinsics.checkNotNull(ftcpManager);
					String str6 = sessionInfo.sessionId;
					Intrinsics.checkNotNull(str6);
					Object obj2 = arrayList.get(0);
					Intrinsics.checkNotNull(obj2);
					actionId = ftcpManager.transportItem(str, str6, (FileShareItemDescription)obj2);
				}
				else {
					FtcpManager ftcpManager2 = ftcpClient;
					Intrinsics.checkNotNull(ftcpManager2);
					String str7 = sessionInfo.sessionId;
					Intrinsics.checkNotNull(str7);
					actionId = ftcpManager2.transportItems(str, str7, arrayList);
				}
				cancelAction.actionId = actionId;
				AppLogger appLogger2 = logger;
				appLogger2.logInfoVerbose("transferSingleFile", " transfer file successfully! actionId = " + actionId);
			}
			catch (ErrorException b) {
				ErrorCode b2 = b.errorCode;
				AppLogger appLogger3 = logger;
				appLogger3.logErrorWithThrowable("transferSingleFile", "transfer file failed! result = " + b2 + ", itemDescription = " + fileShareItemDescription + ", deviceUdn = " + str, b);
				actionHandlers.remove(cancelAction);
			}
		}
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the given exception is thrown unchanged. The
		// RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
