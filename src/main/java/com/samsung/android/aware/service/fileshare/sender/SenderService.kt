/*
 * Accepts outbound file-share requests as intents, builds an OutboundTransfer for each, and routes
 * it down one of two paths. Internet transfers go to the internet sender initializer. Local
 * transfers over Wi-Fi Direct, Aware or WLAN start the core engine and then reach the peer by a
 * known address or by discovery. Transfers are kept in internetTransfers and directTransfers,
 * which findTransferByRequestId searches so that later control, cancel, suspend and resume intents
 * reach the same object. Heavy work is submitted to transferExecutor or uriResolver, which share
 * one callbacks object built from this service and its handler. When the connection manager
 * reports no connections, a delayed stop is scheduled, and onDestroy clears the lists, disposes
 * subscriptions and shuts the core down.
 */
package com.samsung.android.aware.service.fileshare.sender

import app.util.NetworkSettings
import X2.k_2
import fileshare.transfer.CleanupTask as ServiceAction
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.p2p.WifiP2pDevice
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Messenger
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.room.Room
import app.transfer.FileUtils as CacheUtils
import app.transfer4.CallbackDispatcher as IndexedCallback
import messaging.MessengerReplyTarget as ClientCallback
import client.NetworkInfo
import com.samsung.android.allshare_core.fendarex.db.TransferStateDb
import com.samsung.android.dalvovex.api.AwareDeviceInfo
import com.samsung.android.dalvovex.api.ConnectionType
import com.samsung.android.dalvovex.api.DeviceInfo
import com.samsung.android.dalvovex.api.InternetDeviceInfo
import com.samsung.android.dalvovex.api.ResumeType
import com.samsung.android.dalvovex.api.SuspendStatusDetails
import com.samsung.android.dalvovex.api.TransferStatus
import com.samsung.android.dalvovex.api.TransferStatusDetails
import com.samsung.android.dalvovex.api.TransferType
import com.samsung.android.dalvovex.api.WifiDirectDeviceInfo
import com.samsung.android.upnp.common.ErrorException
import common.RollingCounter
import app.events.ViewHelper as ErrorConsumer
import app.connection.ConnectionManager
import app.connection.FileManager as FileUriContainers
import app.connection.ServerUrlProvider as LocalPeerIdProvider
import app.connection.ConnectionChannelProvider as SessionKeyProvider
import device.DeviceDescriptor as DiscoveredDevice
import discovery.DiscoveryRegistry as DeviceRegistry
import app.transfer5.ServiceDependencies as ExecutorCallbacks
import app.transfer5.UriListGenerator as FileGenerationTask
import app.transfer5.TransferStateHandler as FileMakerHandler
import app.transfer5.FileUriResolver
import app.transfer5.StartTransferTask as HandlerTask
import app.transfer5.ControlTask as MessageTask
import app.transfer5.DeviceDiscoveryController as OutboundDiscoveryManager
import app.transfer5.OutboundTransfer
import app.transfer5.OutboundStateTask
import app.fileshare2.TransferItem
import app.transfer5.OutboundTransferRef as OutboundTransferHandler
import app.transfer5.P2pDeviceInfoListener
import app.transfer5.TransferEventHandler as SendFileExecutor
import app.transfer5.TransferBinder as SenderBinder
import app.transfer5.DispatchRunnable as ServerStartTask
import app.transfer5.TransferCallback as TransferListener
import app.transfer5.TransferTask
import app.filetype.SharingUtils as ShareUtil
import app.fendarex.FendaRexManager as InternetTransferInitializer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.reactivestreams.Subscriber
import j3.n_2
import java.io.FileDescriptor
import java.io.PrintWriter
import java.io.Serializable
import java.net.NetworkInterface
import java.nio.file.Paths
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.stream.Collectors
import app.fileshare.ActionRunnable as ExecutorJob
import media.MediaFileUtils as MediaResolver
import app.emoji.ThumbnailFactory as ThumbnailGenerator
import app.fileshare2.ShareFileInfo as UriOpenedFileInfo
import sa.zalrefen.SaService as ConnectivityObserver
import wifi.p2p.WifiP2pChannelManager as WifiP2pHelper
import preview.PreviewTrace
import preview.ThumbnailTimingConsumer
import q3.i_2
import app.receiver.BroadcastReceiverDelegate as ActionBroadcastReceiver
import app.transfer3.TransferTask as CoreInitTask
import transfer.state.ResumeEvent as TransferEvent
import upnp.server.TaskRunnable as CoreTask
import upnp.server.ConsumerDispatcher as ServiceCallback
import app.streaming.ServiceTask as StopRunnable
import transfer.task.RunnableTask as PostedRunnable
import app.util.IpAddressUtil
import app.util.AppLogger as Logger
import app.util.NetworkUtils as NetworkUtil
import utils.SdkApi
import app.util.CommonUtils as ServiceStateNotifier
import app.util.TaskTimer as ServiceTimer
import app.transfer5.UriToStringFunction
import utils.WakeLockHelper
import y2.t_2

/**
 * The overridden lifecycle methods are final, so subclasses of this open service cannot change the
 * order in which onCreate and onDestroy set up and tear down the shared state.
 */
open class SenderService : Service() {

	/**
	 * Created in onCreate and started only by setDelayedStopService. Every non-null intent in
	 * onStartCommand cancels it, so a new command aborts a pending delayed stop.
	 */
	@JvmField var timer: ServiceTimer? = null
	@JvmField val ipAddressUtil = IpAddressUtil()
	/**
	 * Acquired, together with foreground promotion, when a send or resume request is accepted, and
	 * released in onDestroy.
	 */
	@JvmField var wakeLock: WakeLockHelper? = null
	@JvmField var localPeerIdProvider: LocalPeerIdProvider? = null
	@JvmField var sessionKeyProvider: SessionKeyProvider? = null
	@JvmField var p2pDevice: WifiP2pDevice? = null

	@JvmField val wifiP2pHelper = WifiP2pHelper()
	/**
	 * coreStarted becomes true as soon as the core init task is submitted. In this file
	 * coreInitialized is only read and reset to false. Server-start work is submitted only while
	 * it is true.
	 */
	@JvmField var coreStarted: Boolean = false
	@JvmField var coreInitialized: Boolean = false

	@JvmField var outboundManager: OutboundDiscoveryManager? = null
	@JvmField var connectionManager: ConnectionManager? = null
	@JvmField var transferStateDb: TransferStateDb? = null
	@JvmField var broadcastReceiver: ActionBroadcastReceiver? = null

	/**
	 * Filled only by the fallback branch of resumeOutboundTransfer. findTransferByRequestId does
	 * not search it.
	 */
	@JvmField val localTransfers = ArrayList<OutboundTransfer>()
	/**
	 * Copy-on-write lists let the scans in startTransferCommand and findTransferByRequestId run
	 * while other threads add or remove entries.
	 */
	@JvmField val directTransfers = CopyOnWriteArrayList<OutboundTransfer>()
	@JvmField val internetTransfers = CopyOnWriteArrayList<OutboundTransfer>()
	/**
	 * Holds transfers cancelled before a session existed. In this file it is only added to and
	 * then cleared in onDestroy.
	 */
	@JvmField val pendingCancelTransfers = ArrayList<OutboundTransfer>()
	/**
	 * Looked up by a transfer's sessionId in onTransferSuspended and onTransferResumeFailed. The
	 * HashMap allows a null key, so a transfer without a session is looked up under null.
	 */
	@JvmField val outboundByShareId: HashMap<String?, OutboundTransfer> = HashMap<String?, OutboundTransfer>()

	/**
	 * The no-argument constructor binds to the looper of the constructing thread, which for an
	 * Android service is the main thread. Runnables posted here therefore run on the main thread.
	 */
	@JvmField val handler = Handler()

	@JvmField val uriResolver: FileUriResolver
	@JvmField val transferExecutor: SendFileExecutor

	/**
	 * The property initializers run in declaration order, so handler is already set when this
	 * block passes it to the shared callbacks.
	 */
	init {
		// both executors share the same callbacks instance
		val executorCallbacks = ExecutorCallbacks(this, handler)
		uriResolver = FileUriResolver(executorCallbacks)
		transferExecutor = SendFileExecutor(executorCallbacks)
	}

	@JvmField val binder = SenderBinder()
	@JvmField val disposables = CompositeDisposable()
	/**
	 * Starts at 1 with a ceiling of Int.MAX_VALUE. startTransferCommand reads and advances it by
	 * hand to assign each transfer its uniqueRequestId.
	 */
	@JvmField val requestIdCounter = RollingCounter(1).apply {
		current = 1
		max = Int.MAX_VALUE
	}
	/**
	 * Passed to ConnectionManager in onCreate.
	 */
	@JvmField val executorFactory = IndexedCallback(8, this)

	/**
	 * Builds every helper that onStartCommand and the later methods dereference with !!. Android
	 * always calls onCreate before the first onStartCommand or onBind.
	 */
	final override fun onCreate() {
		log.debug("onCreate", "")
		super.onCreate()

		timer = ServiceTimer()
		wakeLock = WakeLockHelper(
			this, "AllshareAware:SenderService_Wake_Lock"
		)
		outboundManager = OutboundDiscoveryManager()
		localPeerIdProvider = LocalPeerIdProvider()
		sessionKeyProvider = SessionKeyProvider()
		connectionManager = ConnectionManager(
			this,
			"sender",
			executorFactory
		)
		val context = getApplicationContext()
		// The Room database is passed to the core init task, the internet sender and the job that
		// restores a resume from storage.
		transferStateDb = Room.databaseBuilder(
			context,
			TransferStateDb::class.java,
			"transfer_state.db"
		)
			.build()
	}

	/**
	 * Every bind gets the same binder instance, and the foreground calls also receive it.
	 */
	final override fun onBind(intent: Intent): IBinder {
		return binder
	}

	final override fun onUnbind(intent: Intent): Boolean {
		log.info("onUnbind", "")
		return super.onUnbind(intent)
	}

	/**
	 * A null intent, as the OS passes when it restarts a sticky service, goes straight to super,
	 * before the receiver is registered or the stop timer is cancelled.
	 */
	final override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		if (intent == null) {
			log.warn("onStartCommand", "From some reason service get null intent from the OS")
			return super.onStartCommand(null, flags, startId)
		}

		// The receiver is registered lazily, once, on the first non-null intent. onDestroy
		// unregisters it and resets the field to null, so a later service instance registers it
		// again.
		if (broadcastReceiver == null) {
			val broadcastEvents = HashMap<String, ServiceCallback>()
			broadcastEvents["osp.signin.SAMSUNG_ACCOUNT_SIGNOUT"] =
				ServiceCallback(17, this)
			broadcastReceiver = ActionBroadcastReceiver(
				broadcastEvents,
				null,
				"Sender_BroadcastReceiver"
			)
			broadcastReceiver!!.register(this)
		}

		val action = intent.getAction()
		log.info("onStartCommand", "onStartCommand(): action = $action")

		// Any incoming command cancels a pending delayed stop that was scheduled when the service
		// last went idle.
		timer!!.cancel()

		if (action != null) {
			when (action) {
				"com.samsung.android.allshare.service.aware.client.CUSTOM_FILES",
				"com.samsung.android.allshare.service.aware.client.CUSTOM_MESSAGE",
				"com.samsung.android.allshare.service.aware.client.TRANSFER_CONTROL",
				"com.samsung.android.allshare.service.aware.client.SUSPEND_TRANSFER",
				"com.samsung.android.allshare.service.aware.client.CLIENT_CANCEL_TRANSFER",
					->                        // unbox transfer request and forward command
					return handleTransferAction(
						intent,
						flags,
						startId,
						action,
						log
					)

				"com.samsung.android.allshare.service.aware.client.RESUME_TRANSFER" -> {
					// A missing requestId extra reads as -1, and in that case the resume command
					// is only logged.
					val requestId =
						intent.getLongExtra("requestId", -1)
					if (requestId == -1L) {
						log.error(
							"handleResumeTransferCommand",
							"invalid requestId = $requestId"
						)
					} else {
						// This is the same monitor onDestroy uses to release the wake lock and
						// leave the foreground, so promotion and demotion cannot interleave.
						synchronized(this) {
							wakeLock?.acquire()
							ServiceStateNotifier.manageProcessForeground(
								this, binder, true
							)
						}

						// A transfer still held in memory is resumed directly. Otherwise a job on
						// the transfer executor receives the database and the intent to restore
						// it.
						val resumeTransfer = findTransferByRequestId(requestId)
						if (resumeTransfer != null) {
							resumeOutboundTransfer(resumeTransfer, intent)
						} else {
							log.info(
								"handleResumeTransferCommand",
								"try to load outbound transfer from db"
							)
							transferExecutor.log.submit(
								ExecutorJob(
									transferExecutor,
									transferStateDb!!,
									intent,
									18
								)
							)
						}
					}

					return super.onStartCommand(intent, flags, startId)
				}

				"com.samsung.android.allshare.service.aware.client.CLIENT_SEND_FILES" -> return startTransferCommand(
					intent,
					flags,
					startId,
					log
				)

				else -> {
				}
			}
		}

		return super.onStartCommand(intent, flags, startId)
	}

	/**
	 * This is the common path for the custom-files, custom-message, control, suspend and cancel
	 * actions. Only a requestId other than -1 that matches a live transfer reaches
	 * handleTransferCommand.
	 */
	private fun handleTransferAction(
		intent: Intent, flags: Int, startId: Int, action: String,
		log: Logger
	): Int {
		// forward command to transfer
		val requestId = intent.getLongExtra("requestId", -1)
		if (requestId != -1L) {
			val transfer = findTransferByRequestId(requestId)
			if (transfer != null) {
				handleTransferCommand(transfer, intent, action)
			} else {
				log.error(
					"handleTransferCommand", "cannot " + action +
							" because no transfer for requestId = " +
							requestId
				)

				// A cancel for an unknown transfer still runs ServiceAction with the requestId on
				// the io scheduler. Then the service may go idle.
				if ("com.samsung.android.allshare.service.aware.client.CLIENT_CANCEL_TRANSFER" == action) {
					Completable.fromAction(ServiceAction(this, requestId, 2)::run)
						.subscribeOn(Schedulers.io())
						.subscribe()
				}

				stopServiceIfIdle()
			}
		} else {
			log.info("handleTransferCommand", " requestId: $requestId")
		}

		return super.onStartCommand(intent, flags, startId)
	}

	/**
	 * Dispatches on the action. Each branch only queues work on the transfer executor or logs,
	 * except cancel, which calls cancelTransfer on the calling thread.
	 */
	private fun handleTransferCommand(
		transfer: OutboundTransfer, intent: Intent, action: String?
	) {
		when (action) {
			"com.samsung.android.allshare.service.aware.client.CUSTOM_FILES" -> {
				// The custom_files list extra is required here, because a missing list throws at
				// the !! assertion.
				val uriList =
					SdkApi.customGetParcelableArrayListExtra<Uri>(intent, "custom_files")!!
				val fileList =
					prepareCustomFileList(uriList)
				transferExecutor.log.submit(
					ExecutorJob(
						transferExecutor,
						transfer,
						fileList,
						17
					)
				)
			}

			"com.samsung.android.allshare.service.aware.client.CUSTOM_MESSAGE" -> {
				// A missing message becomes an empty string. It is sent only when the peer's
				// capability JSON has CustomControl set to true, and a transfer without capability
				// JSON is refused.
				val message =
					intent.getStringExtra("custom_message")
						?: ""
				val peerInfo = transfer.secFsaCap
				if (null != peerInfo && peerInfo.optBoolean("CustomControl", false)) {
					transferExecutor.log.submit(
						MessageTask(
							transferExecutor,
							transfer,
							message,
							1
						)
					)
				} else {
					log.error(
						"sendCustomMessage",
						"Target device does not support CustomMessage"
					)
				}
			}

			"com.samsung.android.allshare.service.aware.client.TRANSFER_CONTROL" -> {
				// This branch uses the same capability check and the same task type as custom
				// messages. The two differ only in the final argument passed to MessageTask.
				val control =
					intent.getStringExtra("controlType")
						?: ""
				val peerInfo = transfer.secFsaCap
				if (null != peerInfo && peerInfo.optBoolean("CustomControl", false)) {
					transferExecutor.log.submit(
						MessageTask(
							transferExecutor,
							transfer,
							control,
							0
						)
					)
				} else {
					log.error(
						"transferControl",
						"Target device does not support CustomMessage"
					)
				}
			}

			"com.samsung.android.allshare.service.aware.client.CLIENT_CANCEL_TRANSFER" -> cancelTransfer(transfer)
			"com.samsung.android.allshare.service.aware.client.SUSPEND_TRANSFER" -> {
				val suspendStatusDetails = SdkApi.customGetParcelableExtra(
					intent,
					"suspendStatusDetails",
					SuspendStatusDetails::class.java
				)

				// Suspension requires a SuspendStatusDetails parcelable, and without one nothing
				// is queued.
				if (null != suspendStatusDetails) {
					transferExecutor.log.submit(
						ExecutorJob(
							transferExecutor,
							transfer,
							suspendStatusDetails,
							19
						)
					)
				} else {
					log.error("handleTransferCommand", "[SUSPEND] no suspend reason provided")
				}
			}
		}
	}

	/**
	 * Turns each URI into file info named from the media resolver. Provider ID, MIME type and
	 * redacted path are filled only when the resolver returned a non-empty ID.
	 */
	private fun prepareCustomFileList(uris: List<Uri>): ArrayList<UriOpenedFileInfo> {
		val fileList = ArrayList<UriOpenedFileInfo>()
		for (uri in uris) {
			val fileInfo = UriOpenedFileInfo(uri)
			val mediaInfo = MediaResolver.getFileInfo(getApplicationContext(), uri)
			// The resolver must return a name for every URI. A null name throws and aborts the
			// whole list.
			fileInfo.fileName = mediaInfo.name!!
			val path = mediaInfo.id
			if (path != null && path.length != 0) {
				fileInfo.mediaProviderId = mediaInfo.id
				fileInfo.mimeType = mediaInfo.mimeType
				// When isRuid accepts an ID such as "abc", Paths.get joins it to the base, giving
				// "/storage/emulated/0/.transforms/synthetic/redacted/abc".
				if (ShareUtil.isRuid(path)) {
					fileInfo.redactedPath = Paths.get("/storage/emulated/0/.transforms/synthetic/redacted", path).toString()
				}
			}
			fileList.add(fileInfo)
		}
		log.info("prepareCustomFileList", "size : " + fileList.size)
		return fileList
	}

	/**
	 * Works like prepareCustomFileList but also copies width, height and orientation for previews.
	 * A null URI list yields an empty list.
	 */
	private fun preparePreviewList(previewUris: ArrayList<Uri>?): ArrayList<UriOpenedFileInfo> {
		val previewFiles = ArrayList<UriOpenedFileInfo>()
		if (previewUris != null) {
			for (uri in previewUris) {
				val fileInfo = UriOpenedFileInfo(uri)
				val mediaInfo = MediaResolver.getFileInfo(getApplicationContext(), uri)
				fileInfo.fileName = mediaInfo.name!!
				val path = mediaInfo.id
				if (path != null && path.length != 0) {
					fileInfo.width = mediaInfo.width
					fileInfo.height = mediaInfo.height
					fileInfo.orientation = mediaInfo.orientation
					fileInfo.mediaProviderId = mediaInfo.id
					fileInfo.mimeType = mediaInfo.mimeType
					if (ShareUtil.isRuid(path)) {
						fileInfo.redactedPath = Paths.get("/storage/emulated/0/.transforms/synthetic/redacted", path).toString()
					}
				}
				previewFiles.add(fileInfo)
			}
		}
		log.info("preparePreviewList", "previews size : " + previewFiles.size)
		return previewFiles
	}

	/**
	 * Validates a send request, builds the OutboundTransfer, prepares previews, and hands the
	 * transfer to the internet or local path. It returns START_STICKY, value 1, for accepted
	 * requests. Rejected ones return what super returns.
	 */
	private fun startTransferCommand(intent: Intent, flags: Int, startId: Int, log: Logger): Int {
		val deviceInfo =
			SdkApi.customGetParcelableExtra(
				intent, "deviceInfo",
				DeviceInfo::class.java
			)
		val shareId = intent.getStringExtra("shareId")
		val requestId = intent.getLongExtra(
			"requestId", -1
		)
		var localDeviceName =
			intent.getStringExtra("localDeviceName")
		val clientMessenger =
			SdkApi.customGetParcelableExtra(
				intent, "clientMessenger",
				Messenger::class.java
			)

		var foundExisting = false

		// Only internetTransfers are checked for a duplicate. A repeated internet requestId gets
		// its progress listener rebound to the new messenger, and the new request is then dropped.
		if (requestId != -1L) {
			for (transfer in internetTransfers) {
				if (transfer.requestId == requestId) {
					transfer.progressListener = ClientCallback(
						clientMessenger, requestId
					)

					foundExisting = true

					break
				}
			}

			if (foundExisting) {
				log.error(
					"startTransferCommand",
					"This request is already requested! [" + requestId + "]"
				)
				return super.onStartCommand(intent, flags, startId)
			}
		}

		val bundleExtra =
			intent.getBundleExtra("extras")
		// A missing extras bundle is replaced by an empty one, so every later lookup returns its
		// default. For example, serviceVersion reads as 0 and both preview flags read as false.
		val extras = bundleExtra ?: Bundle()

		val serviceVersion = extras.getInt("serviceVersion", 0)
		val isTransferPreview =
			extras.getBoolean("request_transfer_preview", false)
		val isPrivatePreview =
			extras.getBoolean("request_transfer_private_preview", false)

		val deviceId: String? =
			extras.getString("deviceId")

		// Every extra is logged except the preview URI list and wlanKey, which keeps the WLAN key
		// out of the log.
		for (key in extras.keySet()) {
			if (key != "request_transfer_preview_uris") {
				if (key != "wlanKey") {
					log.info("printExtras", key + " = " + extras.get(key))
				}
			}
		}

		val senderIp =
			intent.getStringExtra("localIp")
		val interfaceName =
			intent.getStringExtra("interfaceName")

		val transferTypeString =
			intent.getStringExtra("transferType")
		var transferType: TransferType? = null

		// An unknown name leaves transferType null, and the validity check below then rejects the
		// request.
		if (transferTypeString != null) {
			try {
				transferType = TransferType.valueOf(transferTypeString)
			} catch (exception: IllegalArgumentException) {
				log.info(
					"getTransferType", "Invalid value of transfer type : "
							+ transferTypeString
				)
			}
		}

		var fileUris: MutableList<UriOpenedFileInfo> =
			ArrayList()


		// Only NORMAL_SHARE reads the required uriList extra. Other types start with an empty
		// list, so the transfer is created with a file count of 0.
		if (TransferType.NORMAL_SHARE == transferType) {
			val incomingUris = SdkApi.customGetParcelableArrayListExtra<Uri>(intent, "uriList")!!
			fileUris =
				k_2.h0(incomingUris)
					.stream()
					.map(java.util.function.Function { uri: Uri? ->
						UriOpenedFileInfo(
							uri!!
						)
					})
					.collect(Collectors.toList())
		}


		// An empty or missing name falls back in order to the System setting, then the Global
		// device name, then Build.MODEL, and finally "Android Device".
		if (localDeviceName == null || localDeviceName.isEmpty()) {
			log.warn("startTransferCommand", "Local device name is null")
			localDeviceName = Settings.System.getString(
				getApplicationContext().getContentResolver(),
				Settings.Global.DEVICE_NAME
			)
			if (null == localDeviceName) {
				localDeviceName = Settings.Global.getString(
					getApplicationContext().getContentResolver(),
					Settings.Global.DEVICE_NAME
				)
				if (null == localDeviceName) {
					localDeviceName = Build.MODEL ?: "Android Device"
				}
			}
		}

		val parentFolder =
			intent.getStringExtra("parentFolder") ?: ""

		var encryptionKey: String? = null
		// On WLAN or SWLAN the key comes from wlanKey in the extras bundle. Every other interface
		// uses the top-level encryptionKey extra.
		if ("WLAN" == interfaceName ||
			"SWLAN" == interfaceName
		) {
			encryptionKey =
				extras.getString("wlanKey")
		} else {
			encryptionKey =
				intent.getStringExtra("encryptionKey")
		}

		val senderNetworkInfo = createNetworkInfo(
			deviceInfo,
			senderIp,
			interfaceName,
			encryptionKey
		)

		log.debug(
			"startTransferCommand",
			"shareId = " + shareId +
					", requestId = " + requestId +
					", senderNetworkInfo = " +
					senderNetworkInfo +
					", uris = " + fileUris +
					", transferType = " + transferType +
					", localDeviceName = " + localDeviceName +
					", parentFolder = " + parentFolder +
					", clientMessenger = " + clientMessenger +
					", "
		)

		// The check runs after the device info has been turned into network info. A request
		// rejected here never acquires the wake lock or enters the foreground.
		if (shareId == null || clientMessenger == null
			|| transferType == null || senderNetworkInfo == null ||
			!senderNetworkInfo.isValid()
		) {
			log.error(
				"startTransferCommand",
				"invalid request!"
			)
			return super.onStartCommand(intent, flags, startId)
		}

		synchronized(this) {
			wakeLock?.acquire()
			ServiceStateNotifier.manageProcessForeground(this, binder, true)
		}

		// take the current counter value and advance it, wrapping back to 1 at the maximum
		val counter = requestIdCounter
		// For example, with current at 5 the transfer gets uniqueRequestId 5 and current becomes
		// 6. With current at Int.MAX_VALUE the transfer gets Int.MAX_VALUE and current restarts at
		// 1.
		val currentId = counter.current
		if (counter.max == currentId) {
			counter.current = 1
		} else {
			val value = counter.current
			if (value is Int) {
				counter.current = value + 1
			} else if (value is Long) {
				counter.current = value + 1L
			}
		}
		val uniqueRequestId = currentId.toInt()

		// Client updates are tagged with the client's own requestId, not with the service-side
		// uniqueRequestId.
		val transferHandler =
			ClientCallback(
				clientMessenger, requestId
			)

		val senderPeerId = senderNetworkInfo.localPeerId
		val localPeerId = LocalPeerIdProvider.getServerUrl()
		val sessionKey = SessionKeyProvider.getConnectionChannel()

		// The boolean argument is true only when neither kind of preview was requested. The file
		// count comes from the URI list built above.
		val receivedTransfer =
			OutboundTransfer(
				uniqueRequestId,
				startId,
				requestId,
				serviceVersion,
				shareId,
				senderNetworkInfo.deviceId,
				parentFolder,
				localDeviceName,
				deviceId,
				transferHandler,
				extras,
				transferType,
				!isTransferPreview && !isPrivatePreview,
				senderNetworkInfo.connectionType,
				senderNetworkInfo.sessionId,
				senderNetworkInfo.remoteDeviceId,
				senderPeerId,
				localPeerId,
				sessionKey,
				senderNetworkInfo.useRelay,
				senderNetworkInfo.encryptionKey,
				fileUris.size,
				-1,
				-1,
				senderNetworkInfo.localIp,
				senderNetworkInfo.interfaceName,
				senderNetworkInfo.peerMacAddress,
				fileUris, 0, 0
			)

		// The extras key is chosen by the private-preview flag. The list is read even when no
		// preview is requested, but it is used only inside the branch below.
		val previewUris: ArrayList<Uri>? = extras.getParcelableArrayList(
			if (isPrivatePreview) "request_transfer_private_preview_uris" else "request_transfer_preview_uris"
		)

		if (isTransferPreview || isPrivatePreview) {
			val previewFiles = preparePreviewList(previewUris)
			configurePreviews(getApplicationContext(), receivedTransfer, previewFiles, isPrivatePreview, previewUris)
		}
		// New transfers register the listener with 1, while resumed transfers register it with 0.
		receivedTransfer.registerStateCallback(
			TransferListener(
				this, receivedTransfer, 1
			)
		)


		val transferConnectionType = receivedTransfer.connectionType

		if (transferConnectionType == ConnectionType.INTERNET) {

			// An internet transfer uses the remote device ID as its udn, so that ID must be
			// present.
			receivedTransfer.udn = senderNetworkInfo.remoteDeviceId!!

			val context = getApplicationContext()

			InternetTransferInitializer.startSender(context, transferStateDb!!, transferExecutor)
			// A connection is counted only when a session key exists, which matches the condition
			// refreshConnection uses to remove it.
			if (receivedTransfer.sessionKey != null) {
				connectionManager!!.addConnection(requestId)
			}
			internetTransfers.add(receivedTransfer)
			val disposable = ConnectivityObserver().createTokenObservable(this)
				.subscribeOn(Schedulers.io())
				.subscribe(
					IndexedCallback(9, receivedTransfer)::accept,
					ErrorConsumer(this, 7, receivedTransfer)::accept
				)
			disposables.add(disposable)

			// The posted runnable runs on the main looper after this method has returned and the
			// transfer has been listed and subscribed.
			handler.post(
				PostedRunnable(
					this, 23, receivedTransfer
				)
			)
		}
		else {
			// Every WLAN transfer counts as pre-associated, and so does any request whose extras
			// carry a transfer option.
			val isPreAssociatedTransfer =
				ShareUtil.hasTransferOption(extras) || receivedTransfer.connectionType === ConnectionType.WLAN

			// without a peer IP the device has to be found through UPnP discovery
			val useUpnpDiscovery: Boolean
			// With a peer IP and no pre-association, the transfer is marked discovered and
			// discovery is skipped. With a peer IP and pre-association, such as WLAN, the address
			// is set but discovery still runs. Without a peer IP, discovery always runs.
			val p2pIp = senderNetworkInfo.peerIp
			if (null != p2pIp) {
				receivedTransfer.udn = p2pIp
				if (receivedTransfer.connectionType === ConnectionType.WLAN) {
					connectionManager!!.addWlanConnection(
						requestId,
						interfaceName
					)
				}

				receivedTransfer.targetAddress = p2pIp
				if (!isPreAssociatedTransfer) {
					receivedTransfer.stateHolder.deviceDiscovered()
				}
				useUpnpDiscovery = isPreAssociatedTransfer
			} else {
				useUpnpDiscovery = true
			}

			// The core is initialized before the transfer is listed in directTransfers.
			initializeCore(
				receivedTransfer, senderNetworkInfo.localIp,
				senderNetworkInfo.interfaceName, useUpnpDiscovery
			)
			directTransfers.add(receivedTransfer)
		}
		return 1
	}

	/**
	 * Turns the receiver's DeviceInfo into NetworkInfo for one of three subtypes. For null or any
	 * other subtype it returns null, which both callers treat as an invalid request.
	 */
	fun createNetworkInfo(
		receiverDeviceInfo: DeviceInfo?, senderIp: String?,
		interfaceName: String?,
		encryptionKey: String?
	): NetworkInfo? {
		// For Wi-Fi Direct, the local address and interface come from the current P2P interface,
		// not from the senderIp and interfaceName arguments. The encryption key is not used.
		if (receiverDeviceInfo is WifiDirectDeviceInfo) {
			val wifiDirectDeviceInfo = receiverDeviceInfo

			val context = getApplicationContext()
			val wifiP2pManager =
				wifiP2pHelper.getWifiP2pManager(context)
			val wifiP2pChannel =
				wifiP2pHelper.getP2pChannel(context)

			// Device info is requested only when fine location is granted. The answer arrives
			// later through P2pDeviceInfoListener.
			if (ContextCompat.checkSelfPermission(
					this,
					"android.permission.ACCESS_FINE_LOCATION"
				) == PackageManager.PERMISSION_GRANTED
			) {
				wifiP2pManager.requestDeviceInfo(
					wifiP2pChannel.channel!!,
					P2pDeviceInfoListener(this)
				)
			}

			// update the interface info
			val p2pInterface: NetworkInterface? = NetworkUtil.getP2pInterface()
			val p2pIpAddress: String
			val interfaceName: String
			// If no P2P interface is found, the interface name falls back to the configured
			// default P2P interface name.
			if (null != p2pInterface) {
				p2pIpAddress =
					NetworkUtil.getIpv4Address(p2pInterface)
				interfaceName = p2pInterface.getName()
			} else {
				p2pIpAddress =
					NetworkUtil.getIpv4Address(p2pInterface)
				log.warn(
					"handleWifiDirectDeviceInfo",
					"Using default P2P interface! " + NetworkSettings.p2pInterface()
				)
				interfaceName =
					NetworkSettings.p2pInterface()
			}

			return NetworkInfo(
				ConnectionType.P2P,
				wifiDirectDeviceInfo.name!!,
				null,
				p2pIpAddress,
				interfaceName,
				wifiDirectDeviceInfo.targetMacAddress,
				null, null, null, null, false
			)
		} else if (receiverDeviceInfo is AwareDeviceInfo) {
			// On the Aware path the sender IP, the interface name and the unchecked key are kept
			// as given, with type AWARE. Only a WLAN or SWLAN interface switches the type to WLAN.
			val awareDeviceInfo = receiverDeviceInfo
			var tempEncryptionKey: String? = encryptionKey
			var networkInterface: String? = senderIp
			var selectedInterfaceName: String? = interfaceName
			var type = ConnectionType.AWARE
			var senderSwlanIp = awareDeviceInfo.targetIpAddress

			if (("WLAN" == interfaceName ||
						"SWLAN" == interfaceName)
			) {
				log.info(
					"handleAwareDeviceInfo", "interface : $interfaceName"
				)
				// drop any scope suffix and re-append the current interface to link-local addresses
				val senderAddress = n_2("%").d(0, senderIp!!)[0] as String
				// A link-local address, such as one starting with fe80::, is rebound to the given
				// interface through scopeToInterface. Any other address is kept as returned.
				networkInterface = if (ipAddressUtil.isLinkLocalAddress(senderAddress)) {
					ShareUtil.scopeToInterface(senderAddress, interfaceName)
				} else {
					senderAddress
				}

				senderSwlanIp = n_2("%").d(0, senderSwlanIp!!)[0] as String
				if (ipAddressUtil.isLinkLocalAddress(senderSwlanIp)) {
					senderSwlanIp = ShareUtil.scopeToInterface(senderSwlanIp, interfaceName)
				}
				type = ConnectionType.WLAN
				// On WLAN the key goes through validateEncryptionKey, so a key shorter than 32
				// characters becomes null. The interface name is normalized to "WLAN" even when
				// SWLAN was passed.
				tempEncryptionKey = validateEncryptionKey(encryptionKey)
				selectedInterfaceName = "WLAN"
			}

			return NetworkInfo(type,
				awareDeviceInfo.name!!, senderSwlanIp,
				networkInterface,
				selectedInterfaceName,
				null,
				tempEncryptionKey,
				null, null, null, false
			)
		} else if (receiverDeviceInfo is InternetDeviceInfo) {
			val internetDeviceInfo = receiverDeviceInfo
			val sessionId = internetDeviceInfo.sessionId
			val localPeerId = internetDeviceInfo.localPeerId

			// The internet path carries no addresses. It keeps the validated key plus the session,
			// peer and Wi-Fi-only fields from the device info.
			val key = validateEncryptionKey(encryptionKey)
			return NetworkInfo(
				ConnectionType.INTERNET,
				"", null, null, null, null,
				key,
				sessionId,
				localPeerId,
				internetDeviceInfo.targetPeerId,
				internetDeviceInfo.isWifiOnly
			)
		}

		return null
	}


	/**
	 * Appends the logger's own dump after the default service dump.
	 */
	public final override fun dump(fd: FileDescriptor, writer: PrintWriter, args: Array<String>) {
		super.dump(fd, writer, args)
		log.dump(writer)
	}

	/**
	 * Undoes the connection-manager entries that the start and resume paths add. The WLAN entry is
	 * removed when the local interface is "WLAN", and the general entry is removed when a session
	 * key is set.
	 */
	fun refreshConnection(transfer: OutboundTransfer) {
		val connectionType = transfer.localIface

		val requestId = transfer.requestId
		if ("WLAN" == connectionType) {
			connectionManager!!.wlanManager.removeConnection(requestId)
		}

		if (transfer.sessionKey != null) {
			connectionManager!!.removeConnection(requestId)
		}
	}

	/**
	 * The service schedules its own stop only when the connection manager holds no connections.
	 * Otherwise it keeps running.
	 */
	fun stopServiceIfIdle() {
		val hasConnections = connectionManager!!.hasConnections()
		log.debug("stopServiceIfIdle", "hasConnections : $hasConnections")
		if (!hasConnections) {
			setDelayedStopService()
		}
	}

	/**
	 * Clears coreStarted when the core never finished initializing, so the next request submits
	 * core init again. It then stops periodic rescans and arms the stop timer.
	 */
	fun setDelayedStopService() {
		if (!coreInitialized) {
			coreStarted = false
		}
		if (null != outboundManager) {
			outboundManager!!.stopPeriodicRescan()
		}

		// 3 × 60 × 1000 gives 180000 ms, which is three minutes.
		val STOP_SERVICE_DELAY_MILLIS = 3 * 60 * 1000L

		log.warn(
			"setDelayedStopService",
			"service will be terminate... " + STOP_SERVICE_DELAY_MILLIS + "ms"
		)

		timer!!.start(
			StopRunnable(
				2, this
			),
			STOP_SERVICE_DELAY_MILLIS, 0
		)
	}


	/**
	 * Copies the internet transfers and then the direct transfers into one list and returns the
	 * first match. If the same requestId is in both, the internet entry wins. localTransfers is
	 * not searched.
	 */
	fun findTransferByRequestId(requestId: Long): OutboundTransfer? {
		val allCandidates: MutableList<OutboundTransfer> =
			ArrayList()

		for (candidate in listOf(
			internetTransfers, directTransfers
		)
		) {
			allCandidates.addAll(candidate)
		}

		for (each in allCandidates) {
			if (each.requestId == requestId) {
				return each
			}
		}
		return null
	}

	/**
	 * Cancels one transfer. What it does first depends on whether a session exists, but both paths
	 * end by removing the transfer from tracking and releasing its connections.
	 */
	fun cancelTransfer(transfer: OutboundTransfer) {
		val requestId = transfer.requestId
		log.debug("cancelTransfer", "[requestId]$requestId")
		val sessionId = transfer.sessionId
		// With no session yet, the transfer is marked with status 5, the client and the
		// share-state receiver are told, and the transfer is parked in pendingCancelTransfers.
		if (sessionId == null || sessionId.isEmpty()) {
			log.warn("cancelTransfer", "requested before session is created")
			transfer.sendingStatus = 5

			val status = buildTransferStatus(
				transfer, transfer.sessionId,
				0,
				null
			)

			transfer.progressListener.sendStatus(status)

			pendingCancelTransfers.add(transfer)
			sendShareLiveUpdateStateIntent(transfer)

			log.notice(
				"cancelTransfer",
				"find canceled outboundTransfer " + transfer
			)
		} else {
			// With a session, a transfer in status 7 whose serviceVersion is 0 is first switched
			// to status 4 and reported. A cancel task is submitted in either case.
			if ((transfer.sendingStatus
						== 7) && (transfer.extras!!.getInt(
					"serviceVersion",
					0
				) == 0)
			) {
				transfer.sendingStatus =
					4

				val status = buildTransferStatus(
					transfer, transfer.sessionId,
					0,
					null
				)
				transfer.progressListener.sendStatus(status)
				sendShareLiveUpdateStateIntent(transfer)
			}

			transferExecutor.log.submit(
				TransferTask(
					transferExecutor,
					transfer,
					1
				)
			)
		}


		removeOutboundTransfer(transfer)

		refreshConnection(transfer)

		// The idle check here runs only for the no-session case.
		if (sessionId == null || sessionId.isEmpty()) {
			stopServiceIfIdle()
		}
	}

	/**
	 * Drops the transfer from the discovery manager and from both active lists. localTransfers and
	 * outboundByShareId are left as they are.
	 */
	fun removeOutboundTransfer(transfer: OutboundTransfer) {
		outboundManager!!.removeDevice(transfer)

		internetTransfers.remove(transfer)
		directTransfers.remove(transfer)
		log.info(
			"removeOutboundTransfer", "removed transfer : $transfer"
		)
	}

	/**
	 * Broadcasts the transfer's requestId and current sendingStatus to one fixed receiver
	 * component. Naming the component makes the broadcast explicit, so a manifest-declared
	 * receiver still gets it under Android's background broadcast limits.
	 */
	fun sendShareLiveUpdateStateIntent(transfer: OutboundTransfer) {
		val intent = Intent(
			"com.samsung.android.app.sharelive.UPDATE_SHARE_STATE"
		)
		val componentName = ComponentName(
			"com.samsung.android.app.sharelive",
			"com.samsung.android.app.sharelive.presentation.receiver.ShareStateReceiver"
		)
		intent.setComponent(componentName)
		intent.putExtra("requestId", transfer.requestId)
		intent.putExtra("shareStatus", transfer.sendingStatus)

		sendBroadcast(intent)
		log.debug(
			"sendShareLiveUpdateStateIntent",
			"Intent sent [ " + transfer.requestId + " ] : " + transfer.sendingStatus
		)
	}

	/**
	 * Resolves the transfer's URIs into files, and reuses the running generation when the share
	 * matches the last one. uriResolver keeps that last share in label, the originals flag in
	 * size, the update time in sessionHandlers, and the handler in messageHandler.
	 */
	fun startFileGenerationProcess(transfer: OutboundTransfer) {
		val startTime = System.currentTimeMillis()
		log.notice(
			"startFileGenerationProcess",
			"id " + transfer.requestId + " : start time " + startTime
		)
		transfer.uriGenStartTime = startTime

		val extras = transfer.extras!!
		val ndeOriginalsRequested =
			extras.getBoolean("request_transfer_nondestructive_editing", false)


		val context = getApplicationContext()
		val outboundTransferHandler =
			OutboundTransferHandler(transfer)

		val transferType = transfer.transferType!!

		val shareUpdateTime =
			extras.getLong("share_update_time")

		val currentShareId = transfer.shareId
		val transferList = transfer.fileUriList
		val logStr = (
				"[previous shareId] ${uriResolver.label} called with: " +
						"[current shareId] $currentShareId " +
						"[shareUpdateTime] $shareUpdateTime " +
						"[ndeOriginalsRequested] $ndeOriginalsRequested " +
						"context = [$context], outboundTransferHandler = " +
						"[$outboundTransferHandler], uriList = [$transferList" +
						"]"
				)

		FileUriResolver.LOG.info("resolveUriList", logStr)

		// For example, if label is "A" and a handler exists, a new transfer for "A" reuses it when
		// share_update_time is 0 or equals the stored time. The same share with time 200 against a
		// stored 100 starts a new generation.
		if (uriResolver.label == currentShareId &&
			(uriResolver.messageHandler != null &&
					((shareUpdateTime == 0L) ||
							(uriResolver.sessionHandlers == shareUpdateTime)))
		) {
			val genStatus = uriResolver.messageHandler!!.state
			FileUriResolver.LOG.info(
				"resolveUriList",
				"This is existed ShareId, Generating Status : " + when (genStatus) {
					0 -> "GENERATE_FAIL"
					1 -> "GENERATE_SUCCESS"
					2 -> "GENERATING"
					else -> "Wrong input value"
				}
			)

			// When originals are requested now but were not before, and generation has not failed,
			// the flag is set and the containers' cache is replaced by a t_2 built around the old
			// cache.
			if (ndeOriginalsRequested &&
				!uriResolver.size &&
				(genStatus != 0)
			) {
				FileUriResolver.LOG.info("resolveUriList", "NDE originals adding to existing FileUriContainers")
				uriResolver.size = true
				val fileUriContainers = uriResolver.messageHandler!!.session
				fileUriContainers.cache = t_2(fileUriContainers.cache, IndexedCallback(7, fileUriContainers))
			}

			val makerHandler = uriResolver.messageHandler!!
			// The handler list is always changed under its own monitor, in both branches.
			synchronized(makerHandler.handlers) {
				makerHandler.handlers.add(outboundTransferHandler)
			}

			// When generation has already ended in state 0 or 1, that state is sent again so the
			// newly added handler receives it. In state 2 no message is sent here.
			if (genStatus != 2) {
				uriResolver.messageHandler?.sendEmptyMessage(genStatus)
			}
		} else {
			// A new generation records the share ID, the originals flag and the update time before
			// it builds fresh containers and a handler. Then it submits the generation task on
			// uriResolver's executor.
			uriResolver.label = currentShareId
			uriResolver.size = ndeOriginalsRequested
			uriResolver.sessionHandlers = shareUpdateTime
			val fileUriContainers =
				FileUriContainers(
					context, uriResolver.size
				)
			val makerHandler = FileMakerHandler(
				uriResolver, fileUriContainers
			)
			uriResolver.messageHandler = makerHandler
			synchronized(makerHandler.handlers) {
				makerHandler.handlers.add(outboundTransferHandler)
			}

			uriResolver.log.submit(
				FileGenerationTask(
					fileUriContainers, currentShareId, transferList,
					transferType, transfer.parentFolder, uriResolver.messageHandler!!
				)
			)
		}
	}

	/**
	 * isPreviewCompleted works as a one-time guard, so only the first call submits the start task
	 * and repeated calls do nothing.
	 */
	fun prepareTransfer(transfer: OutboundTransfer) {
		if (!transfer.isPreviewCompleted) {
			transfer.isPreviewCompleted = true
			val prepareHandler =
				OutboundTransferHandler(
					transfer
				)

			transferExecutor.log.submit(HandlerTask(transferExecutor, prepareHandler, 1))
		}
	}


	/**
	 * The first call submits core init. Later calls submit a server start only after the core has
	 * initialized. ip and interfaceName must be non-null on whichever path submits a task. The
	 * boolean argument decides whether discovery is used.
	 */
	fun initializeCore(
		transfer: OutboundTransfer, ip: String?, interfaceName: String?,
		submitFileTransfer: Boolean
	) {
		if (!coreStarted) {
			transferExecutor.log.submit(
				CoreInitTask(
					transferExecutor, ip!!,
					interfaceName!!, getApplicationContext(),
					transferStateDb!!, 2
				)
			)
			coreStarted = true
		} else {
			log.debug(
				"initializeCore",
				"running startFileGenerationProcess [coreInitialized]$coreInitialized"
			)
			if (coreInitialized) {
				transferExecutor.log.submit(
					ServerStartTask(
						transferExecutor,
						ip!!, interfaceName!!, submitFileTransfer, 0
					)
				)
			}
		}

		log.info("initializeCore", "using upnp discovery: $submitFileTransfer")

		// A device already in the registry gives its udn, IP, fendarex flag and capability JSON to
		// the transfer, which is then marked discovered. Otherwise the transfer waits in the
		// discovery manager.
		if (submitFileTransfer) {
			val targetDevice = checkDeviceAlreadyDiscovered(
				transfer
			)
			if (null == targetDevice) {
				log.info(
					"checkDeviceAlreadyDiscovered",
					"device is not present, start discovery"
				)
				outboundManager!!.addDevice(transfer)
			} else {
				val udn = targetDevice.udn
				val ipAddress = targetDevice.ip
				log.info(
					"checkDeviceAlreadyDiscovered",
					"device already discovered with udn $udn and ip $ipAddress"
				)

				transfer.udn = udn
				transfer.targetAddress = ipAddress
				transfer.isFendarexTransfer = targetDevice.deviceJson?.optBoolean("fendarex", false) ?: false
				transfer.secFsaCap = targetDevice.deviceJson
				transfer.stateHolder.deviceDiscovered()
			}
		}
	}

	/**
	 * Matches devices on the transfer's local interface name, first by IP and then, when a MAC is
	 * known, by comparing the device's iconUrl with it through i_2.E. A registry error is logged
	 * and treated as no match.
	 */
	private fun checkDeviceAlreadyDiscovered(outboundTransfer: OutboundTransfer): DiscoveredDevice? {
		val targetInterfaceName = outboundTransfer.localIface
		val targetIp = outboundTransfer.targetAddress
		val targetMacAddress = outboundTransfer.deviceMac
		try {
			val devices =
				DeviceRegistry.getDiscoveredDevices()
			for (device in devices) {
				if ((device.interfaceName == targetInterfaceName)) {
					if (device.ip == targetIp) {
						return device
					} else if ((null != targetMacAddress) &&
						i_2.E(
							device.iconUrl, targetMacAddress
						)
					) {
						return device
					}
				}
			}
		} catch (exception: ErrorException) {
			SendFileExecutor.LOG.error("getDiscoveredDevice", "Ftcp is not initialized")
		}

		return null
	}

	/**
	 * Rebinds the transfer to the new client messenger and rebuilds its network info from the
	 * resume intent. Then it either fails the resume or restarts it through the path that fits the
	 * connection type and core state.
	 */
	fun resumeOutboundTransfer(transfer: OutboundTransfer, intent: Intent) {
		val clientMessenger =
			SdkApi.customGetParcelableExtra(
				intent,
				"clientMessenger",
				Messenger::class.java
			)
		val requestId = transfer.requestId
		transfer.progressListener = ClientCallback(
			clientMessenger, requestId
		)
		transfer.registerStateCallback(
			TransferListener(
				this, transfer, 0
			)
		)

		val localPeerIp =
			intent.getStringExtra("localIp")
		val receiverDeviceInfo =
			intent.getParcelableExtra<DeviceInfo>("deviceInfo")
		val senderLocalInterfaceName =
			intent.getStringExtra("interfaceName")

		val encryptionKey =
			intent.getStringExtra("encryptionKey")

		val resumeIntent =
			SdkApi.customGetSerializableExtra(
				intent, "resumeType",
				Serializable::class.java
			)
		// A missing resume type defaults to ResumeType.BYTE. A value that is present must be a
		// ResumeType, because of the cast further down.
		val resumeType = if (resumeIntent != null) {
			resumeIntent
		} else {
			log.error(
				"resumeOutboundTransfer", "resume" +
						" type not specified, use BYTE"
			)
			ResumeType.BYTE
		}

		val networkInfo = createNetworkInfo(
			receiverDeviceInfo,
			localPeerIp,
			senderLocalInterfaceName,
			encryptionKey
		)
		if (networkInfo == null || !networkInfo.isValid()) {
			log.error(
				"resumeOutboundTransfer",
				"invalid network info!"
			)

			onTransferResumeFailed(transfer)
		} else {
			log.info(
				"resumeOutboundTransfer", "requestId = " + requestId +
						", "
						+ "deviceInfo = " + receiverDeviceInfo +
						", networkInfo = " + networkInfo
			)

			val connectionType = networkInfo.connectionType

			// Only P2P counts as LAN here. Internet, Aware and WLAN resumes already know their
			// peer and are marked discovered at once.
			val isLan = when (connectionType) {
				ConnectionType.INTERNET -> {
					val remoteDeviceJid = networkInfo.localPeerId
					log.info(
						"resumeOutboundTransfer", "rcf local peer ID = " + remoteDeviceJid
					)

					connectionManager!!.addConnection(requestId)
					val sessionKey = SessionKeyProvider.getConnectionChannel()
					val localJid = LocalPeerIdProvider.getServerUrl()

					// The internet branch copies the fresh channel, server URL, session, peer IDs
					// and raw key onto the transfer under its existing field names, and adds a
					// connection that refreshConnection later removes.
					transfer.connectionChannel = sessionKey
					transfer.serverUrl = localJid

					transfer.targetIp = networkInfo.sessionId

					transfer.sessionKey = remoteDeviceJid

					transfer.targetPeerId = networkInfo.remoteDeviceId
					transfer.wifiPassword = encryptionKey
					transfer.isWifiOnly = networkInfo.useRelay
					transfer.stateHolder.deviceDiscovered()
					false
				}
				ConnectionType.AWARE,
				ConnectionType.WLAN -> {
					if (connectionType == ConnectionType.WLAN) {
						connectionManager!!.addWlanConnection(requestId, senderLocalInterfaceName)
					}

					val senderPeerId = networkInfo.peerIp

					transfer.targetAddress = senderPeerId
					transfer.stateHolder.deviceDiscovered()
					false
				}
				ConnectionType.P2P -> {
					true
				}
			}

			// For P2P the MAC is stored so that checkDeviceAlreadyDiscovered can match the peer by
			// MAC when its IP has changed.
			if (isLan) {
				val targetMac = networkInfo.peerMacAddress
				log.info("resumeOutboundTransfer", "target mac = " + targetMac)
				transfer.deviceMac = targetMac
			}
			transfer.connectionType = connectionType

			// This replaces the raw key set in the internet branch with the network info key,
			// which on that path has gone through validateEncryptionKey.
			transfer.wifiPassword = networkInfo.encryptionKey

			val networkInterface = networkInfo.interfaceName

			transfer.localIface = networkInterface
			val localIp = networkInfo.localIp
			transfer.localIp = localIp
			transfer.resumeType = resumeType as ResumeType

			// If the core is ready, a P2P resume restarts the server and discovery, and every
			// resume fires RECEIVE_RESUME_REQUEST. Without the core, an internet resume starts the
			// internet sender instead, and any other resume goes through initializeCore.
			if (coreInitialized) {
				if (isLan) {
					transferExecutor.log.submit(
						ServerStartTask(
							transferExecutor, localIp!!,
							networkInterface!!, true, 0
						)
					)
					outboundManager!!.addDevice(transfer)
				}

				transfer.stateHolder.processEvent(TransferEvent.RECEIVE_RESUME_REQUEST)
			} else if (receiverDeviceInfo is InternetDeviceInfo) {
				val applicationContext = getApplicationContext()
				InternetTransferInitializer.startSender(applicationContext, transferStateDb!!, transferExecutor)

				internetTransfers.add(transfer)

				transfer.stateHolder.processEvent(TransferEvent.RECEIVE_RESUME_REQUEST)
			} else {
				localTransfers.add(transfer)
				initializeCore(transfer, localIp, networkInterface, isLan)
			}
		}
	}

	/**
	 * Looks up the tracked transfer by sessionId, sets status 18 on it, and reports it with its
	 * file number as the reason. Without a match the transfer stays listed and nothing is sent.
	 */
	fun onTransferResumeFailed(transfer: OutboundTransfer) {
		val shareId = transfer.sessionId
		val newTransfer = outboundByShareId[shareId]
		if (null == newTransfer) {
			log.error(
				"onTransferResumeFailed",
				"no outbound transfer"
			)
			return
		}

		newTransfer.sendingStatus =
			18
		outboundByShareId[shareId!!] = newTransfer

		removeOutboundTransfer(transfer)

		val status = buildTransferStatus(
			newTransfer, shareId,
			newTransfer.fileNumber,
			null
		)

		transfer.progressListener.sendStatus(status)
		refreshConnection(transfer)
	}

	/**
	 * The session of the transfer was suspended: the client gets status 16 with the details, the
	 * state machine waits for a resume, and the transfer's state is stored so a later resume can
	 * restore it.
	 */
	fun onTransferSuspended(transfer: OutboundTransfer, status: TransferItem, details: SuspendStatusDetails) {
		val shareId = transfer.sessionId
		val suspendedTransfer = outboundByShareId[shareId]
		if (null == suspendedTransfer) {
			log.error("onTransferSuspended", "no outbound transfer")
			return
		}
		suspendedTransfer.sendingStatus = 16
		// The bytes already sent are recorded so the suspended status carries real progress.
		suspendedTransfer.sentSize = status.transferredBytes
		outboundByShareId[shareId!!] = suspendedTransfer
		val transferStatus = buildTransferStatus(
			suspendedTransfer, shareId,
			suspendedTransfer.fileNumber,
			details
		)
		transfer.progressListener.sendStatus(transferStatus)
		transfer.stateHolder.processEvent(TransferEvent.SUSPEND)
		// The state is stored on the io scheduler after the SUSPEND event, so the database write
		// does not block the caller.
		Completable.fromAction(OutboundStateTask(transfer, this)::run)
			.subscribeOn(Schedulers.io())
			.subscribe()
	}

	/**
	 * Tears down in order: P2P helper, rescans, lists, subscriptions and wake lock, then the core,
	 * the transcoding cache, the receiver and the connection manager, and finally the foreground
	 * state.
	 */
	final override fun onDestroy() {
		log.debug("onDestroy", "")
		log.debug("clearService", "coreInitialized : $coreInitialized")

		wifiP2pHelper.close()
		outboundManager!!.stopPeriodicRescan()
		pendingCancelTransfers.clear()
		directTransfers.clear()
		internetTransfers.clear()

		disposables.dispose()
		wakeLock?.release()

		shutdownCore()

		// Deletes the transcoding folder under the external cache path on every destroy.
		CacheUtils.deleteFolder(
			java.io.File(CacheUtils.getExternalFolder(this, "transcoding"))
		)

		if (null != broadcastReceiver) {
			broadcastReceiver!!.unregister(this)
			broadcastReceiver = null
		}

		connectionManager?.terminate()

		synchronized(this) {
			wakeLock?.release()
			ServiceStateNotifier.manageProcessForeground(
				this, binder, false
			)
		}

		super.onDestroy()
	}

	/**
	 * The flags are reset as soon as the termination task is queued, not when it finishes, so a
	 * later request submits core init again.
	 */
	fun shutdownCore() {
		log.notice("shutdownCore", "Terminate API")

		transferExecutor.log.submit(CoreTask(18, transferExecutor))
		coreStarted = false
		coreInitialized = false
	}


	companion object {
		/**
		 * One tagged logger shared by every instance and by the static helpers.
		 */
		@JvmField val log: Logger = Logger.getLogger("SenderService", "FSA")

		/**
		 * Attaches preview data to the transfer. A private preview gets the raw file info list
		 * with no thumbnails, and a regular preview gets a thumbnail stream.
		 */
		private fun configurePreviews(
			context: Context,
			transfer: OutboundTransfer,
			previewFiles: ArrayList<UriOpenedFileInfo>,
			isPrivate: Boolean,
			previewUris: ArrayList<Uri>?
		) {
			log.info(
				"configurePreviews", "isPrivate: $isPrivate = " +
						previewUris?.stream()?.map(UriToStringFunction())
							?.collect(
								Collectors.toList()
							)
			)

			if (isPrivate) {
				transfer.fileUriBatch = previewFiles
			} else {
				val generateThumbnailsStart = System.currentTimeMillis()
				PreviewTrace.log.info(
					"generateThumbnails", "begin preview generation"
				)
				// Each item's thumbnail source runs on its own thread; the list keeps the preview order.
				val thumbnails = Flowable.fromIterable(previewFiles)
					.concatMapEager { ThumbnailGenerator(context, false).apply(it) as Flowable<*> }
					.toList()
					.doOnSuccess(ThumbnailTimingConsumer(generateThumbnailsStart))
					.toFlowable()
					.replay(1)
				// connect starts thumbnail generation at once, and replay(1) keeps the single
				// finished list. Every later subscriber to transferDisposable gets that same list
				// without generating it again.
				thumbnails.connect()
				transfer.transferDisposable = object : o2.d_2() {
					override fun subscribeActual(subscriber: Subscriber<in Any>) {
						thumbnails.subscribe(subscriber)
					}
				}
			}
		}

		/**
		 * Takes a snapshot of the transfer's current fields into a TransferStatus. The peer info
		 * is an empty string when the transfer has no capability JSON.
		 */
		@JvmStatic
		fun buildTransferStatus(
			transfer: OutboundTransfer,
			shareId: String?, reason: Int, details: TransferStatusDetails?
		): TransferStatus {
			val fileName = transfer.fileName
			val fileUri = transfer.uri
			val totalBytes = transfer.fileSize
			val transferredBytes = transfer.sentSize
			val state = transfer.sendingStatus
			// The success and failure counters are passed as the total and completed counts,
			// matching the TransferStatus argument order.
			val totalCount = transfer.processingSuccessfulFileCount
			val completedCount = transfer.processingFailedFileCount
			var peerInfoJson = ""
			if (null != transfer.secFsaCap) peerInfoJson =
				transfer.secFsaCap!!.toString()

			return TransferStatus(
				shareId,
				fileName,
				fileUri,
				totalBytes,
				transferredBytes,
				state,
				reason,
				totalCount,
				completedCount,
				peerInfoJson,
				details
			)
		}


		/**
		 * A 40-character key returns its first 32 characters, and a key of exactly 32 characters
		 * is returned unchanged. A 31-character key or a null key is logged and yields null.
		 */
		@JvmStatic
		fun validateEncryptionKey(encryptionKey: String?): String? {
			if (encryptionKey == null) {
				log.error(
					"validateEncryptionKey",
					"encryption key is null!"
				)
			} else if (encryptionKey.length < 32) {
				log.error(
					"validateEncryptionKey",
					"invalid encryption key length, expected: " + 32 + " bytes," +
							" actual: " + encryptionKey.length + " bytes"
				)
			} else {
				return encryptionKey.substring(0, 32)
			}

			return null
		}
	}
}
