/*
 * Starts an incoming transfer over an existing WLAN link described by a StartWlanTransferAction.
 * It scopes link-local addresses to the interface, registers the connection with
 * ConnectionManager, records per-peer lookups and starts a session through its
 * IncomingSessionEvent. The contactIds and names maps are keyed by peerWlanMac after scoping. The
 * whole start runs under the instance lock.
 */
package app.fileshare.p2p;

import android.content.Context;

import app.dalvovex.start.StartWlanTransferAction;
import app.connection.ConnectionManager;
import logging.LoggerFactory;
import app.fileshare.notify.TransferCallbacks;
import app.dalvovex.receiver.ConnectionTypedAction;
import app.filetype.SharingUtils;
import app.util.AppLogger;
import app.util.IpAddressUtil;
import app.util.MaskUtils;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Receiver implementation for WiFi transport type
 */
public final class WlanReceiver extends ReceiverBase
{
	public static final AppLogger LOG = LoggerFactory.getLogger("WlanReceiver", "FSA");
	public final IpAddressUtil interfaceHelper;

	/**
	 * Maps peerWlanMac to the action's contactId; only non-empty values are stored, and a repeated
	 * key overwrites the old value.
	 */
	public final HashMap<String, String> contactIds = new HashMap<>();
	/**
	 * Maps peerWlanMac to the action's deviceId, under the same rules as contactIds.
	 */
	public final HashMap<String, String> names = new HashMap<>();
	public final IncomingSessionEvent sender = new IncomingSessionEvent();
	public final ConnectionManager connectionManager;

	/**
	 * Creates WlanReceiver with the provided service and connection manager
	 */
	public WlanReceiver(final ReceiverService context,
			final ConnectionManager connectionManager)
	{
		super(context);
		this.connectionManager = connectionManager;
		this.interfaceHelper = new IpAddressUtil();
	}

	@Override
	public synchronized boolean startReceiver(
			final ConnectionTypedAction action,
			final TransferStateDb transferStateDb,
			final AtomicReference<TransferCallbacks> ftdCallback)
	{
		// Any other action type throws ClassCastException here, before the context check.
		final StartWlanTransferAction receiveAction = (StartWlanTransferAction) action;
		final String interfaceName = receiveAction.interfaceName;
		String ipAddress = receiveAction.localIp;
		String peerWlanMac = receiveAction.peerIp;
		final String wlanKey = receiveAction.wlanKey;
		final String peerIpAddress = receiveAction.contactId;
		final long connectionId = receiveAction.requestId;
		final String deviceId = receiveAction.deviceId;

		final Context context = contextRef.get();
		// With no context, the caller's callback, if present, gets onInitializationFailure with
		// the request id, and nothing is registered.
		if (context == null) {
			LOG.logError("startReceiver", "no context!");
			final TransferCallbacks callbacks = ftdCallback.get();
			if (callbacks != null) {
				callbacks.onInitializationFailure(connectionId);
			}
			return false;
		}

		// Only a link-local address without a "%" scope is scoped; any other
		// address is passed on unchanged.
		if (this.interfaceHelper.isLinkLocalAddress(ipAddress)
				&& !q3.i_2.E(ipAddress, "%")) {
			ipAddress = SharingUtils.scopeToInterface(ipAddress, interfaceName);
		}
		if (this.interfaceHelper.isLinkLocalAddress(peerWlanMac)
				&& !q3.i_2.E(peerWlanMac, "%")) {
			peerWlanMac = SharingUtils.scopeToInterface(peerWlanMac, interfaceName);
		}

		LOG.logInfo("startReceiver", "interface name : " + interfaceName);
		// The connection is registered before the session starts, whether or not callbacks exist.
		this.connectionManager.addWlanConnection(connectionId, interfaceName);
		// The key is logged only through MaskUtils.maskLeadingChars.
		LOG.logInfo("startReceiver", "interfaceName [" + interfaceName + "], ipAddress [" + ipAddress
				+ "], wlanKey [" + MaskUtils.maskLeadingChars(wlanKey) + "], deviceId [" + deviceId
				+ "]");
		if (peerIpAddress != null && !peerIpAddress.isEmpty()) {
			this.contactIds.put(peerWlanMac, peerIpAddress);
		}
		if (deviceId != null && !deviceId.isEmpty()) {
			this.names.put(peerWlanMac, deviceId);
		}
		final TransferCallbacks ftdCallback1 = ftdCallback.get();
		if (ftdCallback1 != null) {
			// Unlike the P2P path, capabilities are empty, and the WLAN key and the peer address
			// from the action are passed on.
			this.sender.startSession(context, connectionId, interfaceName, ipAddress,
					/*productCapabilities*/"", wlanKey, peerWlanMac,
					transferStateDb, ftdCallback1);
		}

		// True is returned even when no callback was set and so no session started.
		return true;
	}

	@Override
	public void stopReceiver()
	{
		// Only names is cleared; contactIds and the ConnectionManager entry are kept.
		this.names.clear();
	}
}
