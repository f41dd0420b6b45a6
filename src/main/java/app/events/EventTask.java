/*
 * Runs one socket event for a CloudSession, with the kind picking the handler: disconnect handling
 * (0), a per-user event routed by remote user id (1), or, for any other kind, a cloud-level event
 * parsed from JSON. Every handler reads only args[0] through toString, so an empty args array
 * throws. The teardown path removes the session from the broker's shared map and stops the shared
 * network callback once the last session has left.
 */
package app.events;

import app.solsalix.StringHelpers;
import app.session.CompatHelper;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventTask implements Runnable {
    public final int kind;
    public final CloudSession owner;
    public final Object[] args;

    public EventTask(CloudSession owner, Object[] args, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.args = args;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CloudSession session0 = owner;
                session0.getClass();
                Object[] eventArgs0 = args;
                RtcLogger.info(session0.logTag, StringHelpers.concatStrings("socket onDisconnect START- msg: ", eventArgs0[0].toString()));
                // Only a disconnect the session did not request, with a reason other than a
                // server-side disconnect or a ping timeout, takes this recoverable path. It
                // reports state 2, turns ack off and schedules timeoutRunnable 30*1000 ms later.
                // Any other case tears the session down.
                if (!session0.disconnected && !"io server disconnect".equals(eventArgs0[0].toString()) && !"ping timeout".equals(eventArgs0[0].toString())) {
                    CompatHelper sessionManager = session0.sessionManager;
                    sessionManager.notifyConnectionState(2);
                    session0.connected = true;
                    session0.ackEnabled = false;
                    session0.apiClient.getClass();
                    session0.handler.postDelayed(session0.timeoutRunnable, 30*1000L);
                } else {
                    RtcLogger.info(session0.logTag, "onDisconnect: Socket disconnected reason : " + eventArgs0[0].toString());
                    session0.ackEnabled = false;
                    // disconnect(true) is skipped when the session has already disconnected, so it
                    // is not called twice.
                    if (!session0.disconnected) {
                        session0.disconnect(true);
                    }
                    ((ConcurrentHashMap) session0.socket.listeners).clear();


                    // Removal is keyed by sessionId. Only when the map becomes empty does the
                    // process-wide ViewHelper stop listening for network changes.
                    InstanceBroker broker = session0.sessionRegistry;
                    String sessionId = session0.sessionId;
                    HashMap sessions = (HashMap) broker.sessions;
                    sessions.remove(sessionId);
                    if (sessions.isEmpty()) {
                        Context context = (Context) broker.context;
                        ViewHelper networkEventHandler0 = ViewHelper.getInstance(context);
                        networkEventHandler0.getClass();
                        RtcLogger.info("NetworkEventHandler", "Stopped Listening for network changes...");
                        // extra holds the registered callback. Setting it to null after
                        // unregistering means a later teardown that finds the map empty sees null
                        // and does not unregister again.
                        MultiNetworkCallback multiNwkCallback = (MultiNetworkCallback)networkEventHandler0.extra;
                        while(multiNwkCallback != null) {
                            ((ConnectivityManager)networkEventHandler0.target).unregisterNetworkCallback(((MultiNetworkCallback)networkEventHandler0.extra));
                            networkEventHandler0.extra = null;
                            break;
                        }
                    }


                    // State 1 is reported last, after the listeners and the registry entry are
                    // gone.
                    session0.sessionManager.notifyConnectionState(1);
                }
                RtcLogger.debug(session0.logTag, "socket onDisconnect END:");
                break;
            case 1:
                CloudSession session1 = owner;
                session1.getClass();
                Object[] eventArgs1 = args;
                RtcLogger.debug(session1.logTag, "onUserSessionEvent START: " + RtcLogger.maskSensitive(eventArgs1[0].toString()));
                try {

                    // args[0] must be JSON with a remoteUser string and a data object. Bad JSON or
                    // a missing key throws JSONException, which is logged, and the event is
                    // dropped.
                    JSONObject event0 = new JSONObject(eventArgs1[0].toString());
                    String userSesId0 = event0.getString("remoteUser");
                    // An event for an unknown or already removed user is only logged.
                    UserSession userSession = (UserSession) session1.remoteSessions.get(userSesId0);
                    if (userSession != null) {
                        userSession.handleCloudEvent(event0.getJSONObject("data"));
                    } else {
                        RtcLogger.error(session1.logTag, "User session not exist, either its deleted or Error");
                    }
                } catch (JSONException e) {
                    RtcLogger.error(session1.logTag, "onUserSessionEvent JSON exception " + e.getMessage());
                }

                RtcLogger.debug(session1.logTag, "onUserSessionEvent END");
                break;

            default:
                CloudSession session = owner;
                session.getClass();
                Object[] eventArgs = args;
                RtcLogger.info(session.logTag, "onCloudSessionEvent START : " + RtcLogger.maskSensitive(eventArgs[0].toString()));
                int eventType = 0;
                try {
                    JSONObject event = new JSONObject(eventArgs[0].toString());
                    String eventName = event.getString("event");
                    // Event names map to local codes 0–3, and unknown names map to -1, which only
                    // logs an error. For example, "remote-user-online" becomes 2.
                    switch (eventName) {
                        case "new-user-session":
                            eventType = 1;
                            break;
                        case "authentication":
                            eventType = 0;
                            break;
                        case "remote-user-online":
                            eventType = 2;
                            break;
                        case "cloud-disconnect":
                            eventType = 3;
                            break;
                        default:
                            eventType = -1;
                            break;
                    }
                    if (eventType == 0) {
                        JSONObject data = event.getJSONObject("data");
                        // Fails only when data has an error key whose string form is not "false".
                        // {"error":true} logs a failure, while {"error":false} or no error key
                        // logs success.
                        if ((!data.has("error") || !data.get("error").toString().equals("false")) && data.has("error")) {
                            RtcLogger.error(session.logTag, "Token verification fail");
                        } else {
                            RtcLogger.debug(session.logTag, "Token verification success");
                        }
                    } else if (eventType == 1) {
                        session.handleRemoteUser(event);
                    } else if (eventType == 2) {
                        // Here data is the remote user's id string. Transport is chosen only when
                        // that user's session exists and its sessionStatus is 1; otherwise the
                        // event has no effect.
                        String remoteUserId = event.getString("data");
                        if (session.remoteSessions.containsKey(remoteUserId) && ((UserSession) session.remoteSessions.get(remoteUserId)).sessionStatus == 1) {
                            ((UserSession) session.remoteSessions.get(remoteUserId)).chooseTransport();
                        }
                    } else if (eventType == 3) {
                        // A cloud-disconnect event tears the whole session down.
                        session.disconnect(true);
                    } else {
                        RtcLogger.error(session.logTag, "unknown cloud event");
                    }
                } catch (JSONException e2) {
                    RtcLogger.error(session.logTag, "onCloudSessionEvent JSON exception " + e2.getMessage());
                }
                RtcLogger.debug(session.logTag, "onCloudSessionEvent END");
                break;
        }
    }
}
