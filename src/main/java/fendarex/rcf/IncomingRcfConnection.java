/*
 * Handles an incoming RCF connection before a session exists, holding the peer's connection info
 * and encryption key; a task is queued on the message executor at construction. decryptMessage
 * turns a Base64 AES payload into JSON and keeps the whole envelope. createSession later passes
 * that envelope, the client and the key to a new IncomingRcfSession. Both createSession and
 * disconnect stop this handle's three executors, so after either one the handle queues no more
 * work.
 */
package fendarex.rcf;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.fileshare.TransferPipe;
import logging.LoggerFactory;
import app.transfer.ConnectionInfo;
import app.transfer.PeerConnectionInfo;
import app.util.AppLogger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import upnp.server.TaskRunnable;

public final class IncomingRcfConnection extends RcfSession2 implements ConnectionHandle {
    public static final AppLogger log = LoggerFactory.getLogger("IncomingRcfConnection", "FENDAREX");
    public final SessionListener2 listener;
    public final PeerConnectionInfo info;
    /**
     * Full decrypted envelope from the last decryptMessage; it is null until then, and
     * createSession needs it set.
     */
    public JSONObject message;

    public IncomingRcfConnection(RcfManager rcfManager, RcfClient rcfClient, PeerConnectionInfo peerConnectionInfo, SessionListener2 sessionListener2) {
        super("incoming", rcfManager, rcfClient);
        Intrinsics.checkNotNullParameter(rcfManager, "manager");
        this.info = peerConnectionInfo;
        this.listener = sessionListener2;
        // Queued last, after info and listener are assigned, since the task runs on another thread
        // and may use them at once.
        this.messageReadingExecutor.submit(new TaskRunnable(9, this));
    }

    @Override // fendarex.rcf.ConnectionHandle
    public final ConnectionInfo getConnectionInfo() {
        return this.info;
    }

    @Override // fendarex.rcf.ConnectionHandle
    public final SessionHandler createSession(TransferPipe listener, String name) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(name, "name");
        this.messageReadingExecutor.shutdown();
        this.dataReadingExecutor.shutdown();
        this.writingExecutor.shutdown();
        RcfClient rcfClient = this.connection;
        JSONObject initialMessage = this.message;
        if (initialMessage != null) {
            return new IncomingRcfSession(this.manager, rcfClient, initialMessage, name, listener, this.info.encryptionKey);
        }
        // Reached when nothing has been decrypted yet; this throws
        // UninitializedPropertyAccessException.
        Intrinsics.throwUninitializedPropertyAccessException("mMessage");
        throw null;
    }

    @Override // fendarex.rcf.ConnectionHandle
    public final void disconnect() {
        this.messageReadingExecutor.shutdown();
        this.dataReadingExecutor.shutdown();
        this.writingExecutor.shutdown();
    }

    /**
     * Decodes the Base64 text and decrypts it with AES/ECB under the UTF-8 bytes of the peer key,
     * then parses the plaintext as JSON. The key must be 16, 24 or 32 bytes or init throws
     * InvalidKeyException. The envelope is kept in message, and its "Message" object is returned,
     * or null when that key is missing.
     */
    public final JSONObject decryptMessage(String encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String key = this.info.encryptionKey;
        Intrinsics.checkNotNullParameter(key, "key");
        byte[] bytes = key.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // 2 is Cipher.DECRYPT_MODE; Base64 flag 0 is DEFAULT.
        cipher.init(2, secretKeySpec);
        byte[] decode = Base64.decode(encrypted, 0);
        Intrinsics.checkNotNullExpressionValue(decode, "decode(...)");
        String plain = new String(cipher.doFinal(decode), Charsets.UTF_8);
        JSONObject jsonObject = new JSONObject(plain);
        this.message = jsonObject;
        return jsonObject.optJSONObject("Message");
    }
}
