/*
 * Runs the data stage of an incoming keyed session, taking over the socket and the first decrypted
 * message from the earlier stage. Control messages in both directions are AES/ECB encrypted under
 * the shared string key and Base64 encoded, and outgoing ones end with CRLF. File data reads for
 * each file id are queued on the reading executor. A per-session named logger records message
 * sizes and the encrypted text at debug level.
 */
package fendarex.rcf;

import android.util.Base64;

import app.fileshare.TransferPipe;

import app.util.AppLogger;

import logbuffer.LogConfig;

import kotlin.text.Charsets;

import logging.LoggerFactory;

import java.io.IOException;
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

public final class SecureIncomingSession extends IncomingTcpSession {

    public final String key;

    /**
     * Logger tagged with this session's name, so its entries can be told apart per session.
     */
    public final AppLogger logger5;

    public SecureIncomingSession(Socket socket, JSONObject message, String name, TransferPipe listener, String key) {
        super(socket, message, "secure ".concat(name), listener);
        this.key = key;
        LogConfig companion = AppLogger.eventLog;
        this.logger5 = LoggerFactory.getNamedLogger("SecureIncomingTcpSession", "FENDAREX", name);
    }

    @Override
    public final void readData(long fileId, TransferPipe listener) {
        // Returns at once; the read runs later on the reading executor with the given file id and
        // listener.
        ReaderTask task = new ReaderTask(this, fileId, listener, 2);
        this.readingExecutor.submit(task);
    }

    @Override
    public final JSONObject parseJson(String json) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        AppLogger logger = this.logger5;
        // The ciphertext is logged before decryption, so malformed input is recorded even when the
        // steps below throw.
        logger.logDebug("handleIncomingMessage", "encrypted message = ".concat(json));
        byte[] bytes = this.key.getBytes(Charsets.UTF_8);
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // A wrong key or damaged text typically fails at doFinal with BadPaddingException, which
        // is thrown to the caller.
        cipher.init(2, secretKeySpec);
        byte[] decoded = Base64.decode(json, 0);
        byte[] decrypted = cipher.doFinal(decoded);
        // Unlike the connection stage, which returns only the "Message" part, this returns the
        // whole decrypted object.
        JSONObject object = new JSONObject(new String(decrypted, Charsets.UTF_8));
        // Only the number of top-level keys is logged, for example 3 for an object with three
        // fields, not the decrypted content.
        logger.logDebug("handleIncomingMessage", "decrypted message keys = " + object.length());
        return object;
    }

    @Override
    public final void writeMessage(int length, byte[] message) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] bytes = this.key.getBytes(Charsets.UTF_8);
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(1, secretKeySpec);
        // The cipher is created per call with PKCS5 padding, so a 10-byte message encrypts to 16
        // bytes and a 20-byte one to 32.
        String encoded = Base64.encodeToString(cipher.doFinal(message), 0);
        byte[] line = encoded.concat("\r\n").getBytes(Charsets.UTF_8);
        AppLogger logger = this.logger5;
        logger.logDebug("writeMessage", "message length = " + message.length);
        logger.logDebug("writeMessage", "encrypted message = ".concat(new String(line, Charsets.UTF_8)));
        write(line.length, line);
    }
}
