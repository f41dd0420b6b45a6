/*
 * Completes a polling HTTP call through the z3 callbacks a, for a response, and o, for a transport
 * failure. It reissues the same request until 25000 ms have passed since startTime. A 200 or 201
 * response yields the Connect-Server host and jwt for CallbackDispatcher.connectServer; when
 * request.b is the literal DELETE, the CloudSession behind the dispatcher is cleaned up instead. A
 * 202 waits for the server's connect-retry-after delay, then retries. Any other status reports the
 * body's error, or BadRequest, and cleans up the session. Each retry blocks the calling thread
 * with Thread.sleep and re-enqueues this same handler, so retryCount and startTime persist across
 * attempts.
 */
package app.events;

import android.util.Log;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.sqlite.ServerRequest;
import app.transfer4.CallbackDispatcher;
import z3.B_2;
import z3.C_2;
import z3.E_2;
import z3.G_2;
import z3.k_2;

public final class PollingRequestHandler implements k_2 {
    public final C_2 request;
    public final ServerRequest owner;
    public final CallbackDispatcher callback;
    /**
     * Time of the first attempt in milliseconds; both retry paths measure elapsed time against it,
     * so the 25000 ms window covers all attempts together.
     */
    public final long startTime;
    /**
     * Counts 202-driven retries for logging only; it is pre-incremented, so the first retry logs
     * count 1.
     */
    public int retryCount;

    public PollingRequestHandler(ServerRequest owner, long startTime, CallbackDispatcher callback, C_2 request) {
        this.owner = owner;
        this.startTime = startTime;
        this.callback = callback;
        this.request = request;
        this.retryCount = 0;
    }

    @Override
    public void a(B_2 s, E_2 r) throws IOException {
        try {
            int resStatusCode = r.d;
            RtcLogger.info("InstanceBrokerApiHelper", "pollingRequest res: " + resStatusCode);
            CallbackDispatcher callbackDispatcher = callback;
            G_2 resBody = r.h;
            long startTime = this.startTime;
            // The body must be JSON carrying headers.Connect-Server and jwt; a missing key raises
            // JSONException, which is rethrown as IOException.
            if (resStatusCode == 200 || resStatusCode == 201) {
                JSONObject object = new JSONObject(resBody.i());
                if(request.b == "DELETE"){
                    CloudSession session = (CloudSession) callbackDispatcher.target;
                    RtcLogger.info(session.logTag, "Server disconnected");
                    session.cleanupSocket();
                    return;
                }
                String host = object.getJSONObject("headers").get(
                        "Connect-Server").toString();
                String JSONWebToken = object.get("jwt").toString();
                callbackDispatcher.connectServer(host, JSONWebToken);
            } else if (resStatusCode == 202) {
                String retryTimeout = new JSONObject(resBody.i()).getJSONObject(
                        "headers").get("connect-retry-after").toString();
                // Example: started at t and now at t+12000 gives 12000, which is below 25000, so
                // another attempt follows after the advised delay.
                long pollingTime = (new Date()).getTime() - startTime;
                this.owner.getClass();
                if (pollingTime < 25000L) {
                    RtcLogger.info("InstanceBrokerApiHelper",
                            String.format("pollingRequest retrial - count: %d, pollingTime: %d",
                                    ++retryCount, pollingTime));
                    try {
                        // The header value is parsed as an int number of milliseconds to sleep on
                        // this thread before retrying.
                        Thread.sleep(Integer.parseInt(retryTimeout));
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    C_2 retryReq = s.f;
                    boolean secureReq = s.g;
                    // Rebuilds the call from s.b, s.f and s.g and enqueues it with this handler,
                    // so the next response re-enters a with the same state.
                    B_2.d(s.b, retryReq, secureReq).b(this);
                } else {
                    String errorText = "InstanceBrokerApiHelper pollingRequest retrial timeout - no response in " + retryTimeout + " ms";
                    callbackDispatcher.onResponseTimeout(errorText);
                }
            } else {
                JSONObject jsonObj = new JSONObject(resBody.i());
                // isNull is true when error is missing or JSON null, which leads to the generic
                // BadRequest report.
                if (jsonObj.isNull("error")) {
                    CloudSession session = (CloudSession) callbackDispatcher.target;
                    RtcLogger.error(session.logTag, "responseBadRequest - error: BadRequest");
                    session.sessionManager.notifyError("BadRequest");
                    session.cleanupSocket();
                } else {
                    String ErrorMsg = jsonObj.get("error").toString();
                    CloudSession session = (CloudSession) callbackDispatcher.target;
                    RtcLogger.error(session.logTag, "responseReject - error: " + ErrorMsg);
                    session.sessionManager.notifyError(ErrorMsg);
                    session.cleanupSocket();
                }
            }
        } catch (JSONException e) {
            RtcLogger.error("InstanceBrokerApiHelper", "pollingRequest - try-catch error: " + e);
            throw new IOException(e);
        }
    }

    @Override
    public void o(B_2 s, IOException r) {
        // Transport failures retry after a fixed 500 ms pause rather than a server-advised delay,
        // within the same 25000 ms window.
        long pollingTime = (new Date()).getTime() - startTime;
        this.owner.getClass();
        if (pollingTime < 25000L) {
            Log.w("InstanceBrokerApiHelper", "Polling request failed.. retrying for error" + r.getMessage());
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                // An interrupted sleep is only logged; the retry still goes ahead.
                RtcLogger.error("InstanceBrokerApiHelper", "Sleep InterrupttedException " + e.getMessage());
            }
            C_2 retryReq = s.f;
            boolean secureReq = s.g;
            B_2.d(s.b, retryReq, secureReq).b(this);
        } else {
            String errorText = "InstanceBrokerApiHelper pollingRequest retrial timeout - no response in " + 25000 + " ms";
            callback.onResponseTimeout(errorText);
            Log.e("InstanceBrokerApiHelper", "Polling request failed due to " + r.getMessage());
        }
    }

}
