/*
 * One callback object that plays several roles, chosen by which constructor built it and which
 * method is called. Each method casts the shared target to the type it expects: a
 * CompletableFuture, an OutboundTransfer, a FileManager, a BaseSenderSession or a CloudSession. A
 * dispatcher therefore only works through the methods matching its target; a mismatched call fails
 * with ClassCastException. The Context constructor builds its own target: a disk-cached HTTP
 * client for kind 6, otherwise an in-memory cache sized from the memory class. The no-argument
 * constructor targets an asynchronous main-thread Handler.
 */
package app.transfer4;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import app.connection.FileManager;
import app.emitter.EventEmitter;
import app.events.CloudSession;
import app.events.RtcLogger;
import app.fileshare2.ShareFileInfo;
import app.functional.JsonConsumer;
import app.functional.ObjectFunction;
import app.http.DiskCache;
import http.HttpClient;
import http.HttpClientBuilder;
import app.images.MemoryCache;
import loader.NetworkLog;
import app.socket.CloudSocket;
import app.socket.SocketClientFactory;
import app.socket.SocketConnectTask;
import app.socket.SocketOptions;
import app.task.TaskListener;
import app.text.StringFormat;
import app.threading.MainThreadDispatcher;
import app.transfer5.OutboundTransfer;

import fendarex.rcf.RcfSession;

import java.io.File;
import java.net.URISyntaxException;
import java.util.concurrent.CompletableFuture;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import sa.zalrefen.AccessTokenInfo;

import transfer.task.TaskResult;

public final class CallbackDispatcher implements TaskListener, ObjectFunction, JsonConsumer {
    public final int kind;
    /**
     * Not final, because the single-argument constructor leaves it null for later assignment.
     */
    public Object target;

    public CallbackDispatcher(int kind) {
        this.kind = kind;
    }

    public CallbackDispatcher(int kind, Object receiver) {
        this.kind = kind;
        this.target = receiver;
    }

    public CallbackDispatcher(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                StringBuilder sb2 = NetworkLog.keyBuilder;
                File file = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // A 5 MiB default, kept when StatFs rejects the path.
                long size = 5242880L;
                try {
                    StatFs statFs = new StatFs(file.getAbsolutePath());
                    long blockCount = statFs.getBlockCountLong();
                    // One fiftieth (2%) of the filesystem's total size.
                    size = (statFs.getBlockSizeLong() * blockCount) / 50;
                } catch (IllegalArgumentException unused) {
                }
                // Clamped into the range 5 MiB to 50 MiB. A 32 GB volume gives 640 MB, which is
                // cut to 52428800 bytes; a 100 MB volume gives 2 MB, which is raised to 5242880.
                long clamp = Math.max(Math.min(size, 52428800L), 5242880L);
                HttpClientBuilder builder = new HttpClientBuilder();
                builder.cache = new DiskCache(file, clamp);
                this.target = new HttpClient(builder);
                return;
            default:
                StringBuilder sb = NetworkLog.keyBuilder;
                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                // Bit 1048576 of the application flags selects the large memory class instead of
                // the standard one; both values are in megabytes.
                int memoryClass = (context.getApplicationInfo().flags & 1048576) != 0 ?
                        am.getLargeMemoryClass() :
                        am.getMemoryClass();
                // One seventh of the memory class, in bytes. A 256 MB class gives 268435456 / 7 =
                // 38347922 bytes.
                this.target = new MemoryCache((int) (1048576L * memoryClass / 7));
                return;
        }
    }

    public CallbackDispatcher() {
        this.kind = 3;
        // Kind 3. A Handler from createAsync sends asynchronous messages on the main looper, which
        // sync barriers do not hold back.
        this.target = Handler.createAsync(Looper.getMainLooper());
    }

    @Override
    public void onComplete(TaskResult response) {
        StringBuilder sb = new StringBuilder();
        sb.append("Cronet installed successfully??");
        sb.append(response.isSuccessful());
        RtcLogger.info("Utils", sb.toString());
        if (!response.isSuccessful()) {
            StringBuilder failure = new StringBuilder("Cronet install failed with exception ");
            Throwable exception;
            synchronized (response.lock) {
                exception = (Exception) response.exception;
            }
            RtcLogger.error("Utils", failure.append(exception.getMessage()).toString());
        }
        Boolean v = response.isSuccessful();
        ((CompletableFuture) this.target).complete(v);
    }

    @Override
    public void accept(Object response) throws JSONException {
        AccessTokenInfo info = (AccessTokenInfo) response;
        Intrinsics.checkNotNullParameter(info, "saInfo");
        String token = info.accessToken;
        OutboundTransfer session = (OutboundTransfer) this.target;
        session.authToken = token;
        session.accountServerUrl = info.authServerUrl;
        session.isFendarexTransfer = true;
        session.secFsaCap = new JSONObject().put("CustomControl", true);
        session.stateHolder.deviceDiscovered();
    }

    @Override
    public Object apply(Object arg) {
        ShareFileInfo info = (ShareFileInfo) arg;
        Intrinsics.checkNotNullParameter(info, "uri");
        ((FileManager) this.target).checkForNDEOriginal(info);
        return info;
    }

    public void onSessionException(RcfSession session, Exception exception) {
        Intrinsics.checkNotNullParameter(session, "session");
        BaseSenderSession sessionref = (BaseSenderSession) this.target;
        RcfSession getter = sessionref.getOutgoingSession();
        // Exceptions from any session other than the current outgoing one are logged and dropped.
        if (!session.equals(getter)) {
            sessionref.logger.logWarning("onException", "invalid connection, ignore exception");
        } else {
            sessionref.onException(exception);
        }
    }

    /**
     * Stores the server and token on the target CloudSession, builds the socket query from them,
     * creates the socket, registers four event listeners, then posts the connect to the main
     * thread. The listeners are attached before the connect task is posted, so they are in place
     * before the connection starts.
     */
    public void connectServer(String server, String token) {
        CloudSession temp = (CloudSession) this.target;

        String maskedServer = RtcLogger.maskSensitive(server);
        RtcLogger.info(temp.logTag, "Connect-Server: " + maskedServer + ", token: " + RtcLogger.maskSensitive(token));
        temp.connectionId = server;
        temp.sessionToken = token;
        String sessionToken = temp.sessionToken;
        String connectionId = temp.connectionId;

        StringBuilder queryBuilder = new StringBuilder("user_name=");
        String userName = temp.userName;
        queryBuilder.append(userName);
        queryBuilder.append("&session_id=");
        // The query reads user_name=U&session_id=S&session_token=T&connect_server=C&isSender=true.
        // The values are appended as they are, with no URL encoding.
        StringFormat.appendAll(queryBuilder, temp.sessionId, "&session_token=", sessionToken, "&connect_server=");
        queryBuilder.append(connectionId);
        queryBuilder.append("&isSender=");
        queryBuilder.append(temp.isSender);
        String query = queryBuilder.toString();

        SocketOptions options = new SocketOptions();
        options.forceNew = true;
        options.query = query;
        // forceNew ends up false; the earlier true is overwritten.
        options.forceNew = false;
        String[] transports = new String[1];
        String transport = "websocket";
        transports[0] = transport;
        options.transports = transports;
        HttpClientBuilder client = new HttpClientBuilder();
        options.httpClient = new HttpClient(client);

        String message = "Connecting to server url : " + RtcLogger.maskSensitive(temp.serverUrl) + " userId: " + userName;
        RtcLogger.info(temp.logTag, message);
        // On a malformed server URL the error is only logged, and execution continues with
        // whatever temp.socket already held.
        try {
            temp.socket = SocketClientFactory.create(temp.serverUrl, options);
        } catch (URISyntaxException e) {
            RtcLogger.error(temp.logTag, "ConnectSocket URISyntaxException " + e.getMessage());
        }

        EventEmitter socket = temp.socket;

        String event = "connect";
        socket.on(event, temp.connectCallback);

        event = "disconnect";
        socket.on(event, temp.disconnectCallback);

        event = "cloud-session-event";
        socket.on(event, temp.sendCallback);

        event = "user-session-event";
        socket.on(event, temp.dataCallback);

        RtcLogger.debug(temp.logTag, "Connecting socket instance ");

        CloudSocket cloudSocket = temp.socket;

        SocketConnectTask runnable = new SocketConnectTask(cloudSocket, 0);
        MainThreadDispatcher.runOnMainThread(runnable);
    }

    public void onResponseTimeout(String reason) {
        // The session manager is told of the error before the socket is cleaned up.
        CloudSession cloudSession = (CloudSession) this.target;
        RtcLogger.error(cloudSession.logTag, "responseTimeOut - error: ".concat(reason));

        cloudSession.sessionManager.notifyError(reason);

        cloudSession.cleanupSocket();
    }
}
