/*
 * Starts receiving over Wi-Fi P2P by asking the platform's WifiP2pManager for the local device
 * info. The P2pDeviceInfoListener it registers does the rest asynchronously, using this receiver's
 * sender and LOG. stopReceiver closes p2pProvider.
 */
package app.fileshare.p2p;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;

import app.dalvovex.start.StartInterfaceTransferAction;
import logging.LoggerFactory;
import app.fileshare.notify.TransferCallbacks;
import wifi.p2p.P2pChannelHolder;
import wifi.p2p.WifiP2pChannelManager;
import app.dalvovex.receiver.ConnectionTypedAction;
import app.util.AppLogger;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import java.util.concurrent.atomic.AtomicReference;

public final class P2pReceiver extends ReceiverBase
{
	public static final AppLogger LOG = LoggerFactory.getLogger("P2pReceiver", "FSA");

	/**
	 * Shared with P2pDeviceInfoListener, which starts sessions through it once the device info
	 * arrives.
	 */
	public final IncomingSessionEvent sender = new IncomingSessionEvent();
	public final WifiP2pChannelManager p2pProvider;

	public P2pReceiver(final ReceiverService context)
	{
		super(context);
		this.p2pProvider = new WifiP2pChannelManager();
	}

	@Override
	public boolean startReceiver(
			final ConnectionTypedAction action,
			final TransferStateDb transferStateDb,
			final AtomicReference<TransferCallbacks> ftdCallback)
	{
		// Serializes concurrent starts on this receiver, so the channel lookup and the device-info
		// request are not interleaved.
		synchronized (this)
		{
			assert action != null;
			assert transferStateDb != null;
			assert ftdCallback != null;

			Context context = contextRef.get();
			if (context == null) {
				LOG.logError("startReceiver", "no context!");
				// Only a StartInterfaceTransferAction carries a request id, so other action types fail
				// without a callback.
				if (action instanceof StartInterfaceTransferAction) {
					TransferCallbacks callbacks = ftdCallback.get();
					if (callbacks != null) {
						callbacks.onInitializationFailure(((StartInterfaceTransferAction) action).requestId);
					}
				}
				return false;
			}
			// The application context, not the service context, is handed to the manager and to
			// the listener.
			context = context.getApplicationContext();

			// Get the WifiP2pManager
			final WifiP2pChannelManager chArray = this.p2pProvider;
			assert context != null;
			final WifiP2pManager p2p = chArray.getWifiP2pManager(context);
			final P2pChannelHolder ch = chArray.getP2pChannel(context);

			final P2pDeviceInfoListener listener = new P2pDeviceInfoListener(
					action, this, ftdCallback, context, transferStateDb);

			try {
				assert ch != null;
				final WifiP2pManager.Channel p2pChannel = ch.channel;
				assert p2pChannel != null;
				p2p.requestDeviceInfo(p2pChannel, listener);
				// True means only that the request was issued; whether a session starts is decided
				// later in the listener.
				return true;
			} catch (final SecurityException se) {
				// A SecurityException is logged and turned into false; unlike the no-context path,
				// no onInitializationFailure callback is made.
				LOG.logErrorWithThrowable("startReceiver", "SecurityException", se);
			}
			return false;
		}
	}

	@Override
	public void stopReceiver()
	{
		this.p2pProvider.close();
	}
}
