/*
 * Runs one of three unrelated jobs chosen by mode, with code, target and payload meaning something
 * different in each. Mode 0 connects an OutgoingTcpSession (target is the host string, code the
 * port) and hands off to its handleConnect; mode 1 passes code and payload to a ResourceLoader's
 * result callback. Any other mode handles a failed preview send for an FtcpEventHandler, where
 * payload is an ActionType and code is the action id.
 */
package upnp.server;

import action.ActionType;
import app.solsalix.FtcpEventHandler;
import app.solsalix.FtcpProfile;
import app.solsalix.PreviewItemsRequest;
import upnplistener.ResponseHandler;
import app.startup.ResourceLoader;
import java.io.IOException;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.util.Timer;
import net.jalvovia.HttpMessage;
import upnp.subscription.RetryTask;

public final class TcpTask implements Runnable {

	public final int mode;
	public final Object target;
	public final int code;
	public final Object payload;

	public TcpTask(int code, int mode, Object target, Object payload) {
		this.mode = mode;
		this.target = target;
		this.code = code;
		this.payload = payload;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
			Thread.currentThread().setName("OutgoingTcpSession::connect");
			// The host string may be resolved here, on the pool thread.
			InetSocketAddress addr = new InetSocketAddress((String) target, code);
			OutgoingTcpSession outgoingSession = (OutgoingTcpSession) payload;
			int id = outgoingSession.id;
			ClientManager callback = outgoingSession.callback;
			ResponseHandler responseListener = outgoingSession.responseListener;

			OutgoingTcpSession.logger.logInfoVerbose("connect", "[" + id + "]Trying to connect to address : " + addr);
			Socket outgoingSocket = outgoingSession.socket;
			try {
				// An already connected socket is not reconnected; this connect has no explicit
				// timeout, unlike the 10 seconds in sendSyncRequest.
				if (!outgoingSocket.isConnected()) {
					outgoingSocket.connect(addr);
				}

				// On success the session continues in handleConnect.
				outgoingSession.handleConnect(addr);
			} catch (ConnectException e) {
				// Refused connections and unreachable hosts reach the response listener as a
				// synthetic 503; these catches must precede the IOException one because both types
				// are subclasses of it.
				OutgoingTcpSession.logger.logErrorWithThrowable("connect", "[" + id + "][" + addr + "] connection failed!", e);
				if (responseListener != null) {
					HttpMessage errorMsg = new HttpMessage();
					errorMsg.statusCode = 503;
					responseListener.onResponseReceived(errorMsg, outgoingSession);
				}
				if (callback != null) {
					callback.handleEvent(outgoingSession);
				} else {
					outgoingSession.stop();
				}
			} catch (NoRouteToHostException e2) {
				OutgoingTcpSession.logger.logErrorWithThrowable("connect", "[" + id + "][" + addr + "] no route to host!", e2);
				if (responseListener != null) {
					HttpMessage errorMsg = new HttpMessage();
					errorMsg.statusCode = 503;
					responseListener.onResponseReceived(errorMsg, outgoingSession);
				}
				if (callback != null) {
					callback.handleEvent(outgoingSession);
				} else {
					outgoingSession.stop();
				}
			} catch (IOException ioe) {
				// Other I/O errors notify no response listener; only the callback or stop runs.
				OutgoingTcpSession.logger.logErrorWithThrowable("connect", "[" + id + "][" + addr + "] error occurred during connection!", ioe);
				if (callback != null) {
					callback.handleEvent(outgoingSession);
				} else {
					outgoingSession.stop();
				}
			}

			return;


			// code is passed through as the result code and payload as a Serializable value.
			case 1:
			((ResourceLoader) target).callback.onResult(code, (Serializable) payload);
			return;


			default:
			FtcpProfile profile = ((FtcpEventHandler) target).api;
			ActionType actionType = (ActionType) payload;
			// Only PREVIEW_ITEM_ACTION failures are handled; other action types do nothing.
			if (actionType == ActionType.PREVIEW_ITEM_ACTION) {
				int tempId = code;
				PreviewItemsRequest previewRequest = (PreviewItemsRequest) profile.findActionHandler(tempId, "PreviewItems");
				if (null == previewRequest) {
					// If the handler is already gone, the failure is only logged.
					FtcpProfile.logger.logError("handleActionSendError", "no action handler for preview actionId = " + tempId);
				} else {
					// Each failure bumps retries: failures 1 to 10 are rescheduled after retries
					// times 200 ms (the third waits 600 ms, the tenth 2000 ms), and the eleventh
					// removes the request from actionHandlers.
					int retryCount = previewRequest.retries + 1;
					previewRequest.retries = retryCount;
					FtcpProfile.logger.logError("handleActionSendError", "preview send failed, retry count = " + retryCount);
					if (retryCount <= 10) {
						// Each retry gets its own new Timer, which is handed to RetryTask along
						// with the profile and request.
						Timer timer = new Timer();
						// Schedule a timer with a time delay of (retries * 200ms) for every retry
						timer.schedule(new RetryTask(profile, timer, previewRequest), retryCount * 200L);
					} else {
						synchronized (profile.actionHandlers) {
							// Drop the request once it has used up its retries
							profile.actionHandlers.remove(previewRequest);
						}
					}
				}
			}

			return;
		}
	}
}
