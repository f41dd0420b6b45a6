/*
 * Handles the first stage of an incoming connection that already has a key. Reading starts as soon
 * as the object is constructed. Each incoming line is treated as Base64 text of an
 * AES/ECB-encrypted JSON object, and the full decrypted object is kept. createSession stops both
 * executors and hands the socket, the kept message and the key to a SecureIncomingSession, so
 * parseMessage must have succeeded before that call. getConnectionInfo reports the local and
 * remote addresses together with the key.
 */
package fendarex.rcf;

import android.util.Base64;

import app.fileshare.TransferPipe;

import app.transfer.ConnectionInfo;

import app.transfer.SecureIpConnectionInfo;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import java.net.InetAddress;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyedIncomingSession extends IncomingTcpConnection {

    public final String key;

    public KeyedIncomingSession(Socket socket, TransferPipe listener, String key) {
        super(socket, listener, false);
        this.key = key;
        // The key is assigned before the reader is submitted, so a reader thread that calls
        // parseMessage right away already sees it.
        this.readingExecutor.submit(new TcpReaderTask(this, 1));
    }

    @Override
    public final JSONObject parseMessage(String json) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        byte[] bytes = this.key.getBytes(Charsets.UTF_8);
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(2, secretKeySpec);
        byte[] decoded = Base64.decode(json, 0);
        byte[] decrypted = cipher.doFinal(decoded);
        String text = new String(decrypted, Charsets.UTF_8);
        // Keeps the whole decrypted object and returns only its "Message" part
        return (this.message = new JSONObject(text)).optJSONObject("Message");
    }

    @Override
    public final SessionHandler createSession(TransferPipe listener, String name) {
        // Neither executor accepts new tasks after this; the socket itself stays open and is
        // passed on to the new session.
        this.readingExecutor.shutdown();
        this.writingExecutor.shutdown();
        Socket socket = this.socket;
        JSONObject mMessage = this.message;
        // A null message means no line has been parsed yet, so this throws instead of creating a
        // session.
        if (mMessage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMessage");
            throw null;
        }
        String key = this.key;
        return new SecureIncomingSession(socket, mMessage, name, listener, key);
    }

    @Override
    public final ConnectionInfo getConnectionInfo() {
        Socket socket = this.socket;
        InetAddress localAddress = socket.getLocalAddress();
        String hostAddress = localAddress != null ? localAddress.getHostAddress() : null;
        InetAddress inetAddress = socket.getInetAddress();
        String hostAddress2 = inetAddress != null ? inetAddress.getHostAddress() : null;
        // If either address is null, the method returns null instead of partial information.
        if (hostAddress == null || hostAddress2 == null) {
            return null;
        }
        // Passes the local address first, the remote address second and the key last; the third
        // argument is null.
        return new SecureIpConnectionInfo(hostAddress, hostAddress2, null, this.key);
    }
}
