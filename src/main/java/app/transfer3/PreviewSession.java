/*
 * Specialises the custom-files session for preview actions. It keeps the inherited create and
 * transport handling, and supplies its own session kind for the target folder.
 */
package app.transfer3;

import android.content.Context;

import app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreviewSession extends CustomFilesSession {

	public String sessionName;

	public final void onMessage(JSONObject object) throws JSONException {
		String action = object.optString("Action");
		if (action != null) {
			int hashCode = action.hashCode();
			AppLogger log;

			// Uses the same hash-then-equals dispatch as the parent, but with preview action
			// names. The close action only logs, and unknown actions are ignored.
			if (hashCode != -849443418) {
				if (hashCode != -663529028) {
					if (hashCode == 1196170730 && action.equals("CreatePreviewSession")) {
						handleCreateSession(object);
					}
				} else if (action.equals("TransportItem")) {
					handleTransportItem(object);
				}
			} else if (action.equals("ClosePreviewSession")) {

				log =  super.log;
				log.logInfoVerbose("onCloseShortSessionReceived", "");
			}

		}
	}

	/**
	 * Returns whatever sessionName holds, which the constructor leaves unset. handleTransportItem
	 * passes this value to the folder lookup.
	 */
	public final String getSessionKind() {
		return sessionName;
	}

	public PreviewSession(Context context, String sessionId, String fallbackUrl, TransferCallback listener) {
		super(context, sessionId, fallbackUrl, listener);
	}
}
