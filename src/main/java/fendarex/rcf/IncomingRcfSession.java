/*
 * Carries an RCF session after its first message has been accepted. Outgoing JSON is queued on the
 * writing executor, and bulk data is read by a ReaderTask of type 0 that decrypts into the shared
 * buffer. The same key string serves as the AES key in both directions: ECB for messages, and in
 * the reader CBC with an IV sent by the peer. A first message that carries the close value ends
 * the session at once.
 */
package fendarex.rcf;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.RejectedExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.fileshare.TransferPipe;
import logging.LoggerFactory;
import app.util.AppLogger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import transfer.task.RunnableTask;
import transfer.tasks.TaskDispatcher;
import upnp.server.TaskRunnable;

public final class IncomingRcfSession extends RcfSession2 implements SessionHandler {
    public static final AppLogger log = LoggerFactory.getLogger("IncomingRcfSession", "FENDAREX");
    public final String key;
    public final TransferPipe listener;
    /**
     * 262144 bytes (256 KiB), shared by every data read of this session.
     */
    public final byte[] buffer;

    public IncomingRcfSession(RcfManager rcfManager, RcfClient rcfClient, JSONObject initialMessage, String name, TransferPipe listener, String key) {
        super(name, rcfManager, rcfClient);
        Intrinsics.checkNotNullParameter(rcfManager, "manager");
        Intrinsics.checkNotNullParameter(initialMessage, "initialMessage");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(key, "key");
        this.listener = listener;
        this.key = key;
        this.buffer = new byte[262144];
        // Registered before the close check, so it is attached even when the session shuts down at
        // once.
        rcfClient.attachListener(new TaskDispatcher(1, this));
        // optString gives a non-null value even when the key is absent, so a missing key simply
        // does not match. Only an explicit closeAction shuts down; anything else queues the
        // message reader.
        if (Intrinsics.areEqual(initialMessage.optString(this.connectionKey), closeAction)) {
            shutdown();
        } else {
            this.messageReadingExecutor.submit(new TaskRunnable(10, this));
        }
    }

    @Override // fendarex.rcf.SessionHandler
    public final void sendMessage(JSONObject json) {
        try {
            // The write runs on the writing thread. Once shutdown has stopped the executor the
            // submit is rejected, and the message is dropped with only a log line.
            this.writingExecutor.submit(new RunnableTask(this, 6, json));
        } catch (RejectedExecutionException ignored) {
            log.logError("send", "Executors closed, sending not possible");
        }
    }

    @Override // fendarex.rcf.SessionHandler
    public final void readData(long length, TransferPipe listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // length is the plaintext byte count; the task reads the padded ciphertext and passes
        // decrypted chunks to listener.
        this.dataReadingExecutor.submit(new ReaderTask(this, length, listener, 0));
    }

    /**
     * Encrypts with AES/ECB/PKCS5 under the UTF-8 key bytes, Base64-encodes the ciphertext and
     * returns that text as UTF-8 bytes. A 20-byte message pads to 32 bytes of ciphertext before
     * encoding.
     */
    public final byte[] encryptMessage(byte[] message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String key = this.key;
        Intrinsics.checkNotNullParameter(key, "key");
        byte[] bytes = key.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, secretKeySpec);
        String encoded = Base64.encodeToString(cipher.doFinal(message), 0);
        Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(...)");
        byte[] encrypted = encoded.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(encrypted, "getBytes(...)");
        log.logDebug("encryptMessage", "message length = " + message.length);
        log.logDebug("encryptMessage", "encrypted message = ".concat(new String(encrypted, Charsets.UTF_8)));
        return encrypted;
    }

    /**
     * Reverses encryptMessage: Base64-decode, AES/ECB decrypt, then parse as JSON. A wrong key
     * usually fails the padding check with BadPaddingException, and non-JSON plaintext throws
     * JSONException.
     */
    public final JSONObject decryptMessage(String encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        log.logDebug("handleIncomingMessage", "encrypted message = ".concat(encrypted));
        String key = this.key;
        Intrinsics.checkNotNullParameter(key, "key");
        byte[] bytes = key.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(2, secretKeySpec);
        byte[] decode = Base64.decode(encrypted, 0);
        Intrinsics.checkNotNullExpressionValue(decode, "decode(...)");
        JSONObject json = new JSONObject(new String(cipher.doFinal(decode), Charsets.UTF_8));
        log.logDebug("handleIncomingMessage", "decrypted message keys = " + json.length());
        return json;
    }
}
