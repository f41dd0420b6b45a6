package app.future;

import android.content.Context;
import android.text.format.Formatter;

import app.transfer.ConnectionInfo;
import app.transfer.IpConnectionInfo;
import app.transfer.PeerConnectionInfo;
import app.transfer.SecureIpConnectionInfo;
import app.transfer4.CallbackDispatcher;

import builders.GrowableList;

import fendarex.rcf.FileOutgoingSession;
import fendarex.rcf.TransferRole;
import fendarex.rcf.OutgoingRcfSession;
import fendarex.rcf.OutgoingTcpSession;
import fendarex.rcf.RcfManager;
import fendarex.rcf.RcfSession;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.events.EmitCallback;
import app.events.SocketCallback;
import app.events.ValueCheckCallback;
import app.socket.CloudSocket;

import com.samsung.quickshare.rcf.RequestUtil$CloudAPIException;

import kotlin.io.CloseableKt;

/**
 * Static helpers the build merged into one class: the sender's session factory, reflection on
 * hidden platform methods, closing with a pending failure, and small list and text helpers. It is
 * also the base of an outbound transfer's state callbacks (app.transfer5.TransferCallback).
 */
public abstract class ShareUtils {
    protected ShareUtils() {
    }

    // The state callbacks of an outbound transfer (transfer.state.StateSubscriber) share this
    // class; each hook does nothing unless a transfer's callback overrides it.

    /** The transfer is ready to start: URI list generated and device found. */
    public void onEnter() {
    }

    /** A suspended transfer is ready to resume. */
    public void onExit() {
    }

    /** The receiving device was found, for a new or a suspended transfer. */
    public void onRelease() {
    }

    /**
     * Opens the outgoing FendaRex session for the connection: through the cloud relay for a peer
     * connection, over TCP for an IP connection (encrypted when the connection has a key). The
     * session connects on its own reading thread.
     */
    public static RcfSession createSession(Context context, ConnectionInfo connectionInfo, CallbackDispatcher dispatcher, String name) {
        if (connectionInfo instanceof PeerConnectionInfo) {
            RcfManager manager = new RcfManager(TransferRole.SENDER, context);
            return new OutgoingRcfSession((PeerConnectionInfo) connectionInfo, dispatcher, name, manager);
        }
        if (connectionInfo instanceof SecureIpConnectionInfo) {
            SecureIpConnectionInfo secure = (SecureIpConnectionInfo) connectionInfo;
            return new FileOutgoingSession(secure.remoteAddress, dispatcher, name, secure.key);
        }
        if (connectionInfo instanceof IpConnectionInfo) {
            return new OutgoingTcpSession(((IpConnectionInfo) connectionInfo).remoteAddress, dispatcher, name);
        }
        throw new IllegalArgumentException("Unsupported connection " + connectionInfo);
    }

    /** An immutable list of the one element. */
    public static <T> List<T> asSingletonList(T element) {
        return Collections.singletonList(element);
    }

    /**
     * Closes the resource after a block that may have failed: a close failure is added to the
     * block's failure as suppressed, or thrown when the block succeeded (cause null).
     */
    public static void closeAndSuppress(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** The finished list of a build-list block; the list itself. */
    public static GrowableList markCompleted(GrowableList list) {
        return list;
    }

    /** The size as the platform shows it, e.g. "1.5 MB". */
    public static String formatFileSize(long size, Context context) {
        return Formatter.formatFileSize(context, size);
    }

    /** The public method of the class, or null when it does not exist here. */
    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    /** The public method of the named class, or null when the class or method is missing. */
    public static Method findMethodIn(String className, String name, Class<?>... parameterTypes) {
        try {
            return findMethod(Class.forName(className), name, parameterTypes);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * A method the named class declares itself, hidden or not, made callable; null when the class
     * or method is missing.
     */
    public static Method findDeclaredMethodIn(String className, String name, Class<?>... parameterTypes) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (ClassNotFoundException | NoSuchMethodException | LinkageError | SecurityException e) {
            return null;
        }
    }

    /**
     * Calls the method on the target (ignored for a static method); null when the call fails.
     */
    public static Object invokeMethod(Object target, Method method, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | IllegalArgumentException | SecurityException e) {
            return null;
        }
    }

    // Requests to the cloud relay server (the app's RequestUtil): each one emits a socket event,
    // and the ones that wait take the server's reply from the emit acknowledgement. A request
    // that cannot be sent or gets no reply throws RequestUtil$CloudAPIException. Events for a
    // remote user go out as "user-session-event" {remoteUser, data}; the server hands data on to
    // that user's socket as "user-session-event" {remoteUser: <sender>, data}, where
    // UserSession.handleCloudEvent dispatches it by data.event.

    /** How long a request waits for the server's reply. */
    public static final long CLOUD_REQUEST_TIMEOUT_MS = 10000L;

    /** Whether the remote user is connected to the relay now. */
    public static boolean isUserOnline(CloudSocket socket, String remoteUser) throws RequestUtil$CloudAPIException {
        return (Boolean) request(socket, "is-user-online", userPayload(remoteUser), 0);
    }

    /**
     * Asks the server to send a "remote-user-online" cloud session event once the remote user
     * connects.
     */
    public static void informWhenUserIsOnline(CloudSocket socket, String remoteUser) throws RequestUtil$CloudAPIException {
        request(socket, "inform-when-user-online", userPayload(remoteUser), 7);
    }

    /**
     * A message to the remote user ("message": tid and the Base64 data); the remote user answers
     * with the ACK marker under the same tid. Does not wait for the server.
     */
    public static void sendMessage(CloudSocket socket, String remoteUser, int tid, byte[] message) throws RequestUtil$CloudAPIException {
        JSONObject data = event("message");
        put(data, "tid", tid);
        put(data, "data", Base64.getEncoder().encodeToString(message));
        emit(socket, remoteUser, data, new ValueCheckCallback(3));
    }

    /** The receiver's running total of bytes read ("data-ack-bytes"); does not wait. */
    public static void sendDataAck(CloudSocket socket, String remoteUser, long bytesAcked) throws RequestUtil$CloudAPIException {
        JSONObject data = event("data-ack-bytes");
        put(data, "bytesAcked", bytesAcked);
        emit(socket, remoteUser, data, new ValueCheckCallback(1));
    }

    /**
     * Asks the remote user (the receiver) for its total of bytes read; the answer comes as its
     * "data-get-total-received-bytes-response" event.
     */
    public static void getTotalReceivedBytes(CloudSocket socket, String remoteUser) throws RequestUtil$CloudAPIException {
        requestUser(socket, remoteUser, event("data-get-total-received-bytes"), 4);
    }

    /** The answer to getTotalReceivedBytes. */
    public static void sendTotalReceivedBytes(CloudSocket socket, String remoteUser, long totalReceivedBytes) throws RequestUtil$CloudAPIException {
        JSONObject data = event("data-get-total-received-bytes-response");
        put(data, "totalReceivedBytes", totalReceivedBytes);
        requestUser(socket, remoteUser, data, 8);
    }

    /** The SDP answer to the remote user's restart offer of the P2P (sctp) transport. */
    public static void sendRestartAnswer(CloudSocket socket, String remoteUser, String answer) throws RequestUtil$CloudAPIException {
        JSONObject control = event("restart-answer");
        put(control, "answer", answer);
        sendTransportEvent(socket, remoteUser, "sctp", control, false);
    }

    /** Tells the remote user that this side ended their user session ("disconnect-user"). */
    public static void disconnectUser(CloudSocket socket, String remoteUser, boolean isSender) throws RequestUtil$CloudAPIException {
        JSONObject data = event("disconnect-user");
        put(data, "isSender", isSender);
        requestUser(socket, remoteUser, data, 9);
    }

    /** A keep-alive ping to the remote user ("user-ping" with the time); does not wait. */
    public static void sendPing(CloudSocket socket, String remoteUser) throws RequestUtil$CloudAPIException {
        JSONObject data = event("user-ping");
        put(data, "time", System.currentTimeMillis());
        emit(socket, remoteUser, data, new ValueCheckCallback(2));
    }

    /**
     * A control event of a transport ("sctp" or "ft") to the remote user, as
     * {event: "transport-event", data: {event: transport, data: control}}. The first event that
     * opens a user session goes to the server as "new-user-session", which the remote user gets
     * as a cloud session event (CloudSession.handleRemoteUser); the answer to it comes back on the
     * user session.
     */
    public static void sendTransportEvent(CloudSocket socket, String remoteUser, String transport, JSONObject control, boolean newUserSession) throws RequestUtil$CloudAPIException {
        JSONObject inner = event(transport);
        put(inner, "data", control);
        JSONObject data = event("transport-event");
        put(data, "data", inner);
        if (newUserSession) {
            JSONObject payload = userPayload(remoteUser);
            put(payload, "data", data);
            request(socket, "new-user-session", payload, 1);
        } else {
            requestUser(socket, remoteUser, data, 3);
        }
    }

    /** The local ICE candidate of the P2P (sctp) transport for the remote user. */
    public static void sendIceCandidate(CloudSocket socket, String remoteUser, JSONObject candidate) throws RequestUtil$CloudAPIException {
        JSONObject control = event("remote-ice-candidates");
        put(control, "candidate", candidate);
        JSONObject inner = event("sctp");
        put(inner, "data", control);
        JSONObject data = event("transport-event");
        put(data, "data", inner);
        JSONObject payload = userPayload(remoteUser);
        put(payload, "data", data);
        CompletableFuture future = new CompletableFuture();
        checkSocket(socket, "user-session-event");
        socket.emit("user-session-event", payload, new SocketCallback(socket, future));
        await(future, "user-session-event");
    }

    /**
     * Data of the FT transport for the remote user ("ft-data" with the Base64 bytes); the server
     * relays it as "ft-data" {remoteUser: <sender>, data}. Does not wait.
     */
    public static void sendFtData(CloudSocket socket, String remoteUser, byte[] bytes, int offset, int length) throws RequestUtil$CloudAPIException {
        checkSocket(socket, "ft-data");
        JSONObject payload = userPayload(remoteUser);
        put(payload, "data", Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(bytes, offset, offset + length)));
        socket.emit("ft-data", payload);
    }

    /**
     * Control data of the FT transport for the remote user ("ft-control", e.g. the answer to its
     * offer); the server relays it as "ft-control" {remoteUser: <sender>, data}.
     */
    public static void sendFtControl(CloudSocket socket, String remoteUser, JSONObject control) throws RequestUtil$CloudAPIException {
        JSONObject payload = userPayload(remoteUser);
        put(payload, "data", control);
        request(socket, "ft-control", payload, 6);
    }

    private static JSONObject event(String name) {
        JSONObject object = new JSONObject();
        put(object, "event", name);
        return object;
    }

    private static JSONObject userPayload(String remoteUser) {
        JSONObject object = new JSONObject();
        put(object, "remoteUser", remoteUser);
        return object;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void checkSocket(CloudSocket socket, String event) throws RequestUtil$CloudAPIException {
        if (socket == null) {
            throw new RequestUtil$CloudAPIException(event + ": not connected to the relay server");
        }
    }

    // A user session event that does not wait for the server.
    private static void emit(CloudSocket socket, String remoteUser, JSONObject data, ValueCheckCallback ack) throws RequestUtil$CloudAPIException {
        checkSocket(socket, "user-session-event");
        JSONObject payload = userPayload(remoteUser);
        put(payload, "data", data);
        socket.emit("user-session-event", payload, ack);
    }

    // A user session event whose reply is waited for.
    private static Object requestUser(CloudSocket socket, String remoteUser, JSONObject data, int callbackId) throws RequestUtil$CloudAPIException {
        JSONObject payload = userPayload(remoteUser);
        put(payload, "data", data);
        return request(socket, "user-session-event", payload, callbackId);
    }

    private static Object request(CloudSocket socket, String event, JSONObject payload, int callbackId) throws RequestUtil$CloudAPIException {
        checkSocket(socket, event);
        CompletableFuture future = new CompletableFuture();
        socket.emit(event, payload, new EmitCallback(future, callbackId));
        return await(future, event);
    }

    private static Object await(CompletableFuture future, String event) throws RequestUtil$CloudAPIException {
        try {
            return future.get(CLOUD_REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RequestUtil$CloudAPIException(event + ": interrupted");
        } catch (Exception e) {
            throw new RequestUtil$CloudAPIException(event + ": no reply from the relay server (" + e + ")");
        }
    }
}
