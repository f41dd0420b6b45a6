/*
 * Specialises the custom-files session for private preview actions. It reuses the inherited
 * handlers and supplies its own session kind.
 */
package app.transfer3;

import android.content.Context;

import app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrivatePreviewSession extends CustomFilesSession {

	public String sessionName;

	public final void onMessage(JSONObject object) throws JSONException {
		String str = object.optString("Action");
		if (str != null) {
			// A string switch. Any action other than these three does nothing, and the close
			// action only logs.
			switch (str) {
				case "CreatePrivatePreviewSession": {
					handleCreateSession(object);
					return;
				}
				case "ClosePrivatePreviewSession": {
					AppLogger logger = super.log;
					logger.logInfoVerbose("onCloseShortSessionReceived", "");
					return;
				}
				case "TransportItem": {
					handleTransportItem(object);
					return;
				}
			}
		}
	}

	/**
	 * Returns sessionName as it stands; the constructor does not set it. The folder chosen for
	 * streamed items depends on it.
	 */
	public final String getSessionKind() {
		return sessionName;
	}

	public PrivatePreviewSession(Context context, String sessionId, String fallbackUrl, TransferCallback listener) {
		super(context,sessionId,fallbackUrl,listener);
	}
}
