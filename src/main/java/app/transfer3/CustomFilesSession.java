/*
 * Handles a receiver session driven by JSON messages whose Action field picks a handler. A create
 * message sets how many items to expect. Each TransportItem message either streams one file
 * through a ReceiverStreamingSession or records an empty entry. Finished or failed streams report
 * back through onStatusChanged, which adds a descriptor. Once the collected descriptors match the
 * expected count, the whole list is sent to the ReceiverSessionManager. Subclasses change the
 * action names and the session kind, which picks the target folder.
 */
package app.transfer3;

import android.content.Context;

import app.edit.ConnectionMode;
import app.solsalix.StringHelpers;
import app.transfer.FileUtils;
import app.util.AppLogger;
import app.util.ExecutorFactory;
import app.util.SafeThreadPoolExecutor;
import app.util.StorageScope;
import fendarex.rcf.ConnectionHandle;
import logbuffer.LogConfig;
import logging.LoggerFactory;
import format.StringFormat;
import fileshare.transfer.ItemDescriptor;
import kotlin.jvm.internal.Intrinsics;

import com.samsung.android.dalvovex.api.ConnectionProperty;
import com.samsung.android.dalvovex.api.TransferStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFilesSession extends ReceiverSession implements TransferStatusListener {

	public final String defaultUrl;
	public final AppLogger log;
	public final String sessionKind;
	public final TransferCallback listener;
	public final WeakReference contextRef;
	public final SafeThreadPoolExecutor streamExecutor;
	/**
	 * Set from TotalCount by handleCreateSession. addItem compares the list size against it to
	 * decide when to send.
	 */
	public int expectedCount;
	/**
	 * Shared by several threads, so it is only changed while synchronized on itself.
	 */
	public final ArrayList items;

	public CustomFilesSession(Context context, String sessionLogTag, String fingerprint, TransferCallback listener) {
		super(sessionLogTag);
		Intrinsics.checkNotNullParameter(listener, "listener");
		this.defaultUrl = fingerprint;
		LogConfig event = AppLogger.eventLog;
		log = LoggerFactory.createForSession("ReceiverCustomFilesSession", "RECEIVER", sessionLogTag);
		this.contextRef = new WeakReference(context);
		this.listener = listener;
		// A single-thread executor named after the fingerprint and tag. It is handed to every
		// streaming session this object starts.
		streamExecutor = ExecutorFactory.newSingleThreadExecutor("ReceiverCustomFilesSession_streamingThread_" + fingerprint + "_" + sessionLogTag);
		items = new ArrayList();
		sessionKind = "customFiles";
	}

	/**
	 * Only the two final states produce a descriptor. Progress updates are ignored.
	 */
	public void onStatusChanged(ReceiverStreamingSession session, TransferStatusType status, TransferStatusDetails details, ItemProgress progress) {
		Intrinsics.checkNotNullParameter(session, "session");
		Intrinsics.checkNotNullParameter(status, "status");
		if (status == TransferStatusType.TRANSPORT_FINISHED || status == TransferStatusType.TRANSPORT_ERROR) {
			ItemDescriptor descriptor = new ItemDescriptor();
			TransferItem transferItem = progress.item;
			descriptor.id = transferItem.fileIndex;
			descriptor.length = transferItem.size;
			descriptor.name = transferItem.name;
			descriptor.extra = transferItem.mimeType;
			String path;
			// A save path is reported only for a finished transport; after a transport error the
			// descriptor's target is null, but the item is still added so the count can be
			// reached.
			if (status == TransferStatusType.TRANSPORT_FINISHED) {
				path = transferItem.savePath;
			} else {
				path = null;
			}
			descriptor.targetUrl = path;
			descriptor.downloadedSize = progress.received;
			descriptor.percentage = (short) progress.percentage;
			addItem(descriptor);
			// Each streaming session is stopped as soon as its single item reaches a final state.
			session.stop();
		}
	}

	public void onConnected(ConnectionProperty property) {
		Intrinsics.checkNotNullParameter(property, "property");
	}

	public void onFailed(Exception e) {
		AppLogger logger = log;
		logger.logError("handleException", "");
	}

	/**
	 * Each branch compares the action's hash first and then confirms with equals. An action
	 * matching none of the three is ignored, and a close message only logs.
	 */
	public void onMessage(JSONObject object) throws JSONException {
		String action = object.optString("Action");
		if (action != null) {
			int hashCode = action.hashCode();
			if (hashCode != -663529028) {
				if (hashCode != -362275288) {
					if (hashCode == 126350444 && action.equals("CreateCustomFilesSession")) {
						handleCreateSession(object);
					}
				} else if (action.equals("CloseCustomFilesSession")) {
					AppLogger logger = log;
					logger.logInfoVerbose("onCloseShortSessionReceived", "");
				}
			} else if (action.equals("TransportItem")) {
				handleTransportItem(object);
			}
		}
	}

	/**
	 * Sends only when the size equals expectedCount exactly. For example, with TotalCount 3 the
	 * list goes out once, when the third descriptor is added; a fourth makes the size 4 and sends
	 * nothing.
	 */
	public final void addItem(ItemDescriptor descriptor) {
		synchronized (items) {
			items.add(descriptor);

			if (items.size() == expectedCount) {
				TransferCallback callback = listener;
				ArrayList array = items;
				ReceiverSessionManager manager = (ReceiverSessionManager) callback;
				manager.sendCustomFiles(this, array);
			}
		}
	}

	public String getSessionKind() {
		return sessionKind;
	}

	/**
	 * A missing or empty TotalCount returns without changing expectedCount. A value that is not a
	 * number makes Integer.parseInt throw NumberFormatException.
	 */
	public final void handleCreateSession(JSONObject object) {
		String count = object.optString("TotalCount");
		Intrinsics.checkNotNull(count);
		if (count.length() == 0) {
			return;
		}
		expectedCount = Integer.parseInt(count);
		// With zero expected items, addItem would never reach its send condition. Instead, one
		// pre-processed placeholder marked 100 percent is added and the list is sent at once.
		if (expectedCount == 0) {
			AppLogger logger = log;
			logger.logDebug("onCreateSessionReceived", "There is a problem with the item, so processing it..");
			ItemDescriptor descriptor = new ItemDescriptor();
			descriptor.length = 0;
			descriptor.name = "";
			descriptor.extra = "";
			descriptor.targetUrl = "file_0_";
			descriptor.downloadedSize = 0;
			descriptor.percentage = 100;
			descriptor.isPreProcessed = true;
			synchronized (items) {
				items.add(descriptor);
				TransferCallback callback = listener;
				ArrayList array = items;
				ReceiverSessionManager manager = (ReceiverSessionManager) callback;
				manager.sendCustomFiles(this, array);
			}
		}
	}

	/**
	 * Url falls back to the fingerprint given at construction, and index defaults to -1 when
	 * absent. A missing TotalBytes makes getLong throw JSONException.
	 */
	public final void handleTransportItem(JSONObject object) throws JSONException {
		String concat = StringHelpers.concatStrings("message = ", object.toString(4));
		AppLogger logger = log;
		logger.logInfoVerbose("onTransportItemReceived", concat);
		String str = object.optString("Url", defaultUrl);
		long fileSize = object.getLong("TotalBytes");
		int fileIndex = object.optInt("index", -1);
		String name = object.optString("Name");
		AppLogger logger2 = FileUtils.log;
		Intrinsics.checkNotNull(name);
		boolean isValid = FileUtils.isValidFileName(name);
		if (isValid) {
			// Only items with a positive size are streamed. The item targets the external folder
			// for the current session kind, so subclasses save to their own folder.
			if (fileSize > 0) {
				Intrinsics.checkNotNull(str);
				String type = object.optString("MimeType");
				StorageScope scope = StorageScope.SCOPED;
				String path = "";
				Object context = contextRef.get();
				Intrinsics.checkNotNull(context);
				String folder = FileUtils.getExternalFolder((Context) context, getSessionKind());
				TransferItem item = new TransferItem(name, fileSize, path, str, type, scope, path, folder, ConnectionMode.NONE, 0, fileIndex);
				long num = requestId;
				String idStr = String.valueOf(num);
				SafeThreadPoolExecutor executor = streamExecutor;
				ReceiverStreamingSession session = new ReceiverStreamingSession(num, idStr, item, this, executor, null, null, false);
				// The streaming session uses requestId as both its numeric and string id, and
				// reports back to this object through onStatusChanged.
				session.start(getSession());
			} else {
				// An empty item still adds a descriptor so it counts toward expectedCount.
				ItemDescriptor descriptor = new ItemDescriptor();
				addItem(descriptor);
			}
			return;
		}

		// An invalid name ends the whole exchange: the connection session is shut down and
		// whatever descriptors have been collected are sent, even if fewer than expected.
		StringFormat.logJoined("invalid file name: '", name, "', close the connection", log, "onTransportItemReceived");
		getSession().shutdown();
		ReceiverSessionManager receiverSessionManager = (ReceiverSessionManager) this.listener;
		ArrayList array = this.items;
		receiverSessionManager.sendCustomFiles(this, array);
	}

	/**
	 * mSession is assigned from the incoming connection before the first message is dispatched, so
	 * handlers that use the session see it.
	 */
	public final void attachConnection(ConnectionHandle handle, JSONObject object) throws JSONException {
		Intrinsics.checkNotNullParameter(handle, "incomingConnection");
		String fingerprint = defaultUrl;
		mSession = handle.createSession(handler, fingerprint);
		onMessage(object);
	}
}
