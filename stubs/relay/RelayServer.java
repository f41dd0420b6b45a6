// Stand-in for the cloud relay server that internet transfers go through (the server at
// ServerUrlProvider's URL, which can't be had): a small working relay on a loopback address of
// this machine. Runs and tests start it, point the app at it with the system property
// "fsa.server.url" (= serverUrl) and stop it with close().
//
// It serves what the app's cloud code sends:
// - the session API over HTTP on port 8080 of its address (the app adds ":8080" to a server URL
//   without ".com"): POST /session {sessionId, authToken, url} creates a session (201, or 200
//   when it exists), GET /session?sessionId&url&authToken finds it (200, or 202 with
//   {"headers":{"connect-retry-after":ms}} while it doesn't exist yet), both answering
//   {"headers":{"Connect-Server":host},"jwt":token}; DELETE /session {sessionId, authToken, url}
//   ends it; a request without sessionId or authToken gets 400 {"error":...}.
// - the relay socket (RelaySocketTransport connects the app's sockets to it; see RelayPackets for
//   the framing): the handshake query user_name, session_id, session_token (a jwt of that
//   session), connect_server; then the events is-user-online {remoteUser} (ack "true"/"false"),
//   inform-when-user-online {remoteUser} (ack, then cloud-session-event
//   {event:"remote-user-online", data:user} once that user is connected), new-user-session
//   {remoteUser, data} (to that user as cloud-session-event {event:"new-user-session",
//   remoteUser:sender, data}), user-session-event, ft-data and ft-control {remoteUser, data}
//   (to that user with remoteUser = the sender). Events carrying an ack id are acked.
package relay;

import android.util.Log;

import app.socket.SocketClientFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import engineio.packet.Packet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

public final class RelayServer implements Closeable {
    private static final String TAG = "RelayServer";
    /** The port of the session API for a server URL without ".com" (CloudSession's rule). */
    public static final int API_PORT = 8080;
    /** Delay the relay asks for between polls of a session that doesn't exist yet, in ms. */
    public static final int RETRY_AFTER_MS = 300;

    /** Running relays by the host of their server URL, for RelaySocketTransport. */
    private static final Map<String, RelayServer> RUNNING = new ConcurrentHashMap<>();

    /** The server URL to give the app, e.g. "http://127.12.34.56". */
    public final String serverUrl;
    /** What the session API names as Connect-Server; sockets must ask for it. */
    public final String connectServer;
    /** Requests the session API got, as "METHOD sessionId", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final InetAddress address;
    private final HttpServer api;
    private final ServerSocket socketListener;
    private final ExecutorService threads;
    private final Map<String, RelaySession> sessions = new ConcurrentHashMap<>();
    private final Set<Client> clients = ConcurrentHashMap.newKeySet();
    private volatile boolean closed;

    private RelayServer(InetAddress address) throws IOException {
        this.address = address;
        this.serverUrl = "http://" + address.getHostAddress();
        this.connectServer = "relay-" + address.getHostAddress();
        this.threads = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "RelayServer");
            thread.setDaemon(true);
            return thread;
        });
        this.api = HttpServer.create(new InetSocketAddress(address, API_PORT), 0);
        try {
            this.socketListener = new ServerSocket(0, 50, address);
        } catch (IOException e) {
            this.api.stop(0);
            throw e;
        }
        this.api.createContext("/session", this::handleSession);
        this.api.setExecutor(this.threads);
        this.api.start();
        this.threads.execute(this::acceptSockets);
    }

    /**
     * Starts a relay on a free loopback address of its own (127.x.y.z) and makes the app's
     * sockets connect through RelaySocketTransport.
     */
    public static RelayServer start() throws IOException {
        IOException failure = null;
        for (int attempt = 0; attempt < 20; attempt++) {
            ThreadLocalRandom random = ThreadLocalRandom.current();
            byte[] ip = {127, (byte) random.nextInt(1, 255), (byte) random.nextInt(0, 256),
                    (byte) random.nextInt(1, 255)};
            InetAddress address = InetAddress.getByAddress(ip);
            if (RUNNING.containsKey(address.getHostAddress())) {
                continue;
            }
            try {
                RelayServer relay = new RelayServer(address);
                RUNNING.put(address.getHostAddress(), relay);
                SocketClientFactory.transport = RelaySocketTransport.INSTANCE;
                Log.i(TAG, "relay started at " + relay.serverUrl);
                return relay;
            } catch (BindException e) {
                failure = e;
            }
        }
        throw failure != null ? failure : new IOException("no free loopback address");
    }

    /** The relay socket of the running relay that serves this URI's host, or null. */
    static InetSocketAddress socketAddressFor(URI uri) {
        String host = uri.getHost();
        RelayServer relay = host == null ? null : RUNNING.get(host);
        if (relay == null || relay.closed) {
            return null;
        }
        return new InetSocketAddress(relay.address, relay.socketListener.getLocalPort());
    }

    /** Whether the session exists (created and not deleted). */
    public boolean hasSession(String sessionId) {
        return sessions.containsKey(sessionId);
    }

    /** The users connected to the session's socket now. */
    public Set<String> connectedUsers(String sessionId) {
        RelaySession session = sessions.get(sessionId);
        return session == null ? Collections.emptySet() : Collections.unmodifiableSet(session.users.keySet());
    }

    @Override
    public void close() {
        closed = true;
        RUNNING.remove(address.getHostAddress(), this);
        api.stop(0);
        try {
            socketListener.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Client client : clients) {
            client.close();
        }
        threads.shutdownNow();
        Log.i(TAG, "relay at " + serverUrl + " stopped");
    }

    // ------------------------------------------------------------------ session API (HTTP)

    private void handleSession(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            Map<String, String> params;
            if ("GET".equals(method)) {
                params = parseQuery(exchange.getRequestURI().getRawQuery());
            } else {
                params = parseJson(readBody(exchange.getRequestBody()));
            }
            String sessionId = params.get("sessionId");
            String authToken = params.get("authToken");
            requests.add(method + " " + sessionId);
            Log.i(TAG, "session API: " + method + " sessionId=" + sessionId);
            if (isEmpty(sessionId) || isEmpty(authToken)) {
                reply(exchange, 400, error(isEmpty(sessionId) ? "sessionId missing" : "authToken missing"));
                return;
            }
            switch (method) {
                case "POST": {
                    boolean[] created = new boolean[1];
                    RelaySession session = sessions.computeIfAbsent(sessionId, id -> {
                        created[0] = true;
                        return new RelaySession(id, params.get("url"));
                    });
                    reply(exchange, created[0] ? 201 : 200, connectReply(session));
                    return;
                }
                case "GET": {
                    RelaySession session = sessions.get(sessionId);
                    if (session == null) {
                        JSONObject headers = new JSONObject().put("connect-retry-after", String.valueOf(RETRY_AFTER_MS));
                        reply(exchange, 202, new JSONObject().put("headers", headers));
                        return;
                    }
                    reply(exchange, 200, connectReply(session));
                    return;
                }
                case "DELETE": {
                    RelaySession session = sessions.remove(sessionId);
                    if (session == null) {
                        reply(exchange, 404, error("session not found"));
                        return;
                    }
                    reply(exchange, 200, new JSONObject().put("sessionId", sessionId).put("deleted", true));
                    return;
                }
                default:
                    reply(exchange, 405, error("method not allowed"));
            }
        } catch (JSONException e) {
            reply(exchange, 400, errorText("bad request: " + e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    private JSONObject connectReply(RelaySession session) throws JSONException {
        String jwt = "jwt." + UUID.randomUUID();
        session.tokens.add(jwt);
        JSONObject headers = new JSONObject().put("Connect-Server", connectServer);
        return new JSONObject().put("headers", headers).put("jwt", jwt);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", message);
    }

    private static JSONObject errorText(String message) {
        try {
            return error(message);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseJson(String body) throws JSONException {
        Map<String, String> values = new HashMap<>();
        if (body.trim().isEmpty()) {
            return values;
        }
        JSONObject json = new JSONObject(body);
        for (String key : new String[]{"sessionId", "authToken", "url"}) {
            if (json.has(key) && !json.isNull(key)) {
                values.put(key, json.get(key).toString());
            }
        }
        return values;
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    // ------------------------------------------------------------------ relay socket

    private void acceptSockets() {
        while (!closed) {
            Socket socket;
            try {
                socket = socketListener.accept();
            } catch (IOException e) {
                if (!closed) {
                    Log.e(TAG, "accept failed: " + e);
                }
                return;
            }
            Client client = new Client(socket);
            clients.add(client);
            threads.execute(client);
        }
    }

    /** One session of the relay: the users connected to it and who waits for whom. */
    private static final class RelaySession {
        final String id;
        final String url;
        final Set<String> tokens = ConcurrentHashMap.newKeySet();
        final Map<String, Client> users = new ConcurrentHashMap<>();
        /** Remote user -> users to tell once it is connected. */
        final Map<String, Set<String>> watchers = new ConcurrentHashMap<>();

        RelaySession(String id, String url) {
            this.id = id;
            this.url = url;
        }
    }

    /** One socket connection of a user. */
    private final class Client implements Runnable {
        final Socket socket;
        Writer writer;
        RelaySession session;
        String user;

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                socket.setTcpNoDelay(true);
                Reader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                if (!handshake(RelayPackets.read(reader))) {
                    return;
                }
                while (!closed) {
                    Packet<?> packet = RelayPackets.read(reader);
                    switch (packet.type) {
                        case "message":
                            onMessage((String) packet.data);
                            break;
                        case "ping":
                            RelayPackets.write(writer, "pong", null);
                            break;
                        case "close":
                            return;
                        default:
                            Log.w(TAG, "unexpected packet " + packet.type);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                leave();
            }
        }

        private boolean handshake(Packet<?> open) throws IOException {
            if (!"open".equals(open.type)) {
                reject("handshake expected");
                return false;
            }
            Map<String, String> query = parseQuery((String) open.data);
            RelaySession found = sessions.get(String.valueOf(query.get("session_id")));
            String name = query.get("user_name");
            if (found == null) {
                reject("session not found");
                return false;
            }
            if (!found.tokens.contains(query.get("session_token"))) {
                reject("invalid session token");
                return false;
            }
            if (!connectServer.equals(query.get("connect_server"))) {
                reject("wrong connect server");
                return false;
            }
            if (isEmpty(name)) {
                reject("user_name missing");
                return false;
            }
            session = found;
            user = name;
            String sid = UUID.randomUUID().toString();
            try {
                RelayPackets.write(writer, "open", new JSONObject().put("sid", sid).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
            Client previous = session.users.put(user, this);
            if (previous != null && previous != this) {
                previous.close();
            }
            Log.i(TAG, "user " + user + " connected to session " + session.id);
            Set<String> waiting = session.watchers.remove(user);
            if (waiting != null) {
                for (String watcher : waiting) {
                    tellOnline(watcher, user);
                }
            }
            return true;
        }

        private void reject(String reason) throws IOException {
            Log.w(TAG, "socket refused: " + reason);
            RelayPackets.write(writer, "close", reason);
        }

        private void onMessage(String data) throws IOException {
            RelayPackets.SocketPacket packet;
            try {
                packet = RelayPackets.parseSocketPacket(data);
            } catch (JSONException | NumberFormatException e) {
                Log.w(TAG, "bad packet from " + user + ": " + e);
                return;
            }
            if (packet.type != RelayPackets.EVENT) {
                return;
            }
            JSONObject payload = packet.args.length > 0 && packet.args[0] instanceof JSONObject ? (JSONObject) packet.args[0] : new JSONObject();
            String remoteUser = payload.optString("remoteUser", null);
            Object result;
            try {
                switch (packet.event) {
                    case "is-user-online":
                        result = String.valueOf(session.users.containsKey(remoteUser));
                        break;
                    case "inform-when-user-online":
                        if (session.users.containsKey(remoteUser)) {
                            ack(packet.ackId, "success");
                            tellOnline(user, remoteUser);
                            return;
                        }
                        session.watchers.computeIfAbsent(String.valueOf(remoteUser), u -> ConcurrentHashMap.newKeySet()).add(user);
                        result = "success";
                        break;
                    case "new-user-session": {
                        JSONObject event = new JSONObject().put("event", "new-user-session")
                                .put("remoteUser", user).put("data", payload.opt("data"));
                        result = forward(remoteUser, "cloud-session-event", event) ? "success" : "remote user offline";
                        break;
                    }
                    case "user-session-event":
                    case "ft-data":
                    case "ft-control": {
                        JSONObject event = new JSONObject().put("remoteUser", user).put("data", payload.opt("data"));
                        result = forward(remoteUser, packet.event, event) ? "success" : "remote user offline";
                        break;
                    }
                    default:
                        result = new JSONObject().put("error", "unknown event " + packet.event);
                }
            } catch (JSONException e) {
                result = errorText(e.getMessage());
            }
            ack(packet.ackId, result);
        }

        private void ack(int ackId, Object result) throws IOException {
            if (ackId >= 0) {
                RelayPackets.write(writer, "message", RelayPackets.socketPacket(RelayPackets.ACK, ackId, null, new Object[]{result}));
            }
        }

        /** Hands an event on to the session's user; false when that user isn't connected. */
        private boolean forward(String remoteUser, String event, JSONObject payload) {
            Client target = remoteUser == null ? null : session.users.get(remoteUser);
            if (target == null) {
                Log.w(TAG, event + " from " + user + " to " + remoteUser + ": not connected");
                return false;
            }
            return target.send(event, payload);
        }

        private void tellOnline(String watcher, String onlineUser) {
            Client target = session.users.get(watcher);
            if (target == null) {
                return;
            }
            try {
                target.send("cloud-session-event", new JSONObject().put("event", "remote-user-online").put("data", onlineUser));
            } catch (JSONException e) {
                Log.e(TAG, "remote-user-online: " + e);
            }
        }

        boolean send(String event, Object payload) {
            Writer out = writer;
            if (out == null) {
                return false;
            }
            try {
                RelayPackets.write(out, "message", RelayPackets.socketPacket(RelayPackets.EVENT, -1, event, new Object[]{payload}));
                return true;
            } catch (IOException e) {
                Log.w(TAG, "sending " + event + " to " + user + " failed: " + e);
                return false;
            }
        }

        private void leave() {
            clients.remove(this);
            if (session != null && user != null && session.users.remove(user, this)) {
                Log.i(TAG, "user " + user + " left session " + session.id);
            }
            close();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
