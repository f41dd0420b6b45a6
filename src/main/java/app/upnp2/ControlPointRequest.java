package app.upnp2;

import app.util.AppLogger;

import com.samsung.android.upnp.common.ErrorException;

import java.util.concurrent.atomic.AtomicInteger;

import logging.LoggerFactory;

import net.jalvovia.HttpMessage;

import scheduling.NotificationScheduler;

import upnp.server.NetworkLayer;
import upnp.server.OutgoingTcpSession;
import upnp.server.TimeoutTask;

import upnplistener.ResponseHandler;

/**
 * One HTTP GET the control point sends for a description (a device description or one service
 * description) to ip:port at descriptionUrl. The reply goes to handleResponse; without a reply in
 * REQUEST_TIMEOUT_MS the request is sent once more, and after the second timeout the timer task
 * removes it from the manager and finishes it.
 */
public abstract class ControlPointRequest implements ResponseHandler {
    public static final AppLogger logger = LoggerFactory.getLogger("ControlPointRequest", "UPNP");
    /** Time one attempt may take before the timeout task retries or gives up. */
    public static final int REQUEST_TIMEOUT_MS = 5000;
    public static final AtomicInteger requestIds = new AtomicInteger(0);

    public final CpDiscoveryManager cpDiscoveryManager;
    /** The key of the device the request is for: its UDN with the "+interface" suffix. */
    public final String udn;
    /** The same key, under the name the pending-request checks read. */
    public final String deviceKey;
    public final String interfaceName;
    /** The path requested, e.g. "/DeviceDescription.xml". */
    public final String descriptionUrl;
    public final String ip;
    public final int port;
    public final int requestId;
    /** The serviceId of a service description request; unset for device requests. */
    public String serviceName;
    /** Timeouts seen so far; the timeout task counts them. */
    public int retryCount;
    public volatile OutgoingTcpSession session;
    public TimeoutTask timeoutTask;
    /** Set once a reply arrived, or once the request was cancelled or finished. */
    public volatile boolean done;

    public ControlPointRequest(CpDiscoveryManager cpDiscoveryManager, String udn, String interfaceName, String descriptionUrl, String ip, int port) {
        this.cpDiscoveryManager = cpDiscoveryManager;
        this.udn = udn;
        this.deviceKey = udn;
        this.interfaceName = interfaceName;
        this.descriptionUrl = descriptionUrl;
        this.ip = ip;
        this.port = port;
        this.requestId = requestIds.incrementAndGet();
    }

    /** Called with the reply of the description request. */
    public abstract void handleResponse(HttpMessage response);

    /** Called when the request is cancelled before its reply arrived. */
    public abstract void onCancel();

    public final int getRequestId() {
        return this.requestId;
    }

    public final OutgoingTcpSession getSession() {
        return this.session;
    }

    /** The GET request line and headers; an IPv6 host is written in brackets. */
    public final String buildRequest() {
        String path = this.descriptionUrl;
        if (path == null || path.length() == 0) {
            path = "/";
        } else if (!path.startsWith("/")) {
            path = "/" + path;
        }
        String host = this.ip;
        int scope = host.indexOf('%');
        if (scope >= 0) {
            host = host.substring(0, scope);
        }
        if (host.indexOf(':') >= 0) {
            host = "[" + host + "]";
        }
        return "GET " + path + " HTTP/1.1\r\nHOST: " + host + ":" + this.port
                + "\r\nUSER-AGENT: DLNADOC/1.51 SEC_HHP_Samsung Mobile/1.0 UPnP/1.0\r\nCONNECTION: close\r\nCONTENT-LENGTH: 0\r\n\r\n";
    }

    /** Sends the request and arms the timeout. */
    public final void start() throws ErrorException {
        this.done = false;
        String packet = buildRequest();
        OutgoingTcpSession outgoing = NetworkLayer.sendTcpHttpPacket(packet, this);
        this.session = outgoing;
        scheduleTimeout();
        logger.logDebug("start", "[" + this.requestId + "][" + outgoing.id + "] GET " + this.descriptionUrl + " from " + this.ip + ":" + this.port);
        NetworkLayer.connectTcp(outgoing, this.ip, this.port);
    }

    /** Drops the current attempt and sends the request again; retryCount is kept. */
    public final void retry() throws ErrorException {
        OutgoingTcpSession previous = this.session;
        if (previous != null) {
            previous.stop();
        }
        start();
    }

    /**
     * Stops the request: the timeout and the connection are dropped, and onCancel runs when no
     * reply had arrived yet.
     */
    public final void cancel() {
        boolean pending = !this.done;
        this.done = true;
        cancelTimeout();
        OutgoingTcpSession current = this.session;
        if (current != null) {
            current.stop();
        }
        if (pending) {
            onCancel();
        }
    }

    /** Ends a request that got no reply after its retries; it is already out of the manager. */
    public final void finish() {
        this.done = true;
        cancelTimeout();
        OutgoingTcpSession current = this.session;
        if (current != null) {
            current.stop();
        }
    }

    @Override
    public final void onResponseReceived(HttpMessage response, OutgoingTcpSession outgoingTcpSession) {
        // A reply to an earlier attempt or to a cancelled request is dropped.
        if (this.done || outgoingTcpSession != this.session) {
            logger.logDebug("onResponseReceived", "[" + this.requestId + "] late response ignored");
            return;
        }
        this.done = true;
        cancelTimeout();
        handleResponse(response);
    }

    private void scheduleTimeout() {
        cancelTimeout();
        if (NotificationScheduler.instance == null) {
            synchronized (NotificationScheduler.class) {
                if (NotificationScheduler.instance == null) {
                    NotificationScheduler.instance = new NotificationScheduler();
                }
            }
        }
        TimeoutTask task = new TimeoutTask(5, this);
        this.timeoutTask = task;
        NotificationScheduler.instance.schedule(REQUEST_TIMEOUT_MS, task);
    }

    private void cancelTimeout() {
        TimeoutTask task = this.timeoutTask;
        if (task != null) {
            task.cancel();
            this.timeoutTask = null;
        }
    }
}
