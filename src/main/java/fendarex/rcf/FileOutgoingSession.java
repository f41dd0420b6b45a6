/*
 * Encrypts an outgoing TCP session to port 8488, using a shared string key as an AES key. File
 * data is streamed through one AES/CBC cipher built in the constructor. writeHeader sends the
 * length-prefixed IV, writeData sends each encrypted chunk, and flush sends the final padded
 * block, so the header must come first and flush last. Control messages are encrypted separately
 * with AES/ECB under the same key, Base64 encoded and sent as CRLF-terminated lines. Replies are
 * decoded by the reverse steps, and only their "Message" object is kept.
 */
package fendarex.rcf;

import android.util.Base64;

import app.transfer4.CallbackDispatcher;

import kotlin.text.Charsets;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileOutgoingSession extends OutgoingTcpSession {

    public final String key;

    public final Cipher cipher;

    public FileOutgoingSession(String targetIp, CallbackDispatcher listener, String name, String key) {
        super(targetIp, listener, "secure ".concat(name));
        try {
            this.key = key;
            // The key's UTF-8 bytes are used as the raw AES key, so their length must be a valid
            // AES key size (16, 24 or 32 bytes) or init throws.
            byte[] bytes = key.getBytes(Charsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE; since no IV is given, the provider generates one, and
            // writeHeader later reads it through getIV.
            instance.init(1, secretKeySpec);
            this.cipher = instance;
        } catch (Throwable thrown) {
            // Any setup failure, such as a bad key length, leaves the constructor as the original
            // exception, unwrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final void flush() {
        try {
            Cipher cipher = this.cipher;
            // doFinal with no input emits the bytes still buffered plus PKCS5 padding. A failure
            // shuts the session down and reports to the listener instead of throwing.
            byte[] finalBlock = cipher.doFinal();
            write(finalBlock.length, finalBlock);
        } catch (Exception e) {
            shutdown();
            this.listener.onSessionException(this, e);
        }
    }

    @Override
    public final void writeHeader() {
        byte[] iv = this.cipher.getIV();
        try {
            byte[] ivLength = new byte[1];
            // The IV length is sent as a single byte; for AES/CBC it is 16, so the header is 1 +
            // 16 = 17 bytes.
            ivLength[0] = (byte) iv.length;
            write(1, ivLength);
            write(iv.length, iv);
        } catch (Exception e) {
            shutdown();
            this.listener.onSessionException(this, e);
        }
    }

    @Override
    public final void writeData(int length, byte[] buffer) throws IOException {
        Cipher cipher = this.cipher;
        // update can hold back a partial block until a later call or flush; for example, 20 input
        // bytes yield 16 encrypted bytes now and keep 4.
        byte[] encrypted = cipher.update(buffer, 0, length);
        write(encrypted.length, encrypted);
    }

    @Override
    public final void writeMessage(int length, byte[] message) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String key = this.key;
        byte[] bytes = key.getBytes(Charsets.UTF_8);
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        // Each message gets a fresh ECB cipher, so message encryption is independent of the CBC
        // stream state.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(1, secretKeySpec);
        // PKCS5 padding rounds the ciphertext up to whole 16-byte blocks: a 10-byte message
        // becomes 16 bytes, a 20-byte one 32.
        String encoded = Base64.encodeToString(cipher.doFinal(message), 0);
        byte[] line = (encoded + "\r\n").getBytes(Charsets.UTF_8);
        write(line.length, line);
    }

    @Override
    public final int getPort() {
        return 8488;
    }

    @Override
    public final JSONObject parseMessage(String message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        byte[] bytes = this.key.getBytes(Charsets.UTF_8);
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE; the input must be Base64 text of a message encrypted the
        // way writeMessage does it.
        instance.init(2, secretKeySpec);
        byte[] decoded = Base64.decode(message, 0);
        byte[] decrypted = instance.doFinal(decoded);
        String text = new String(decrypted, Charsets.UTF_8);
        // optJSONObject returns null when "Message" is absent or is not an object, so callers can
        // receive null.
        return new JSONObject(text).optJSONObject("Message");
    }

    // Lets checked exceptions from the cipher setup leave the constructor undeclared
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
