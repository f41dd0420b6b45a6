package fendarex.rcf;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.transfer.PeerConnectionInfo;
import app.transfer4.CallbackDispatcher;
import app.util.AppLogger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import logging.LoggerFactory;
import transfer.task.RunnableTask;

public final class OutgoingRcfSession extends RcfSession2 implements RcfSession {
    public static final AppLogger LOG = LoggerFactory.create("OutgoingRcfSession", "FENDAREX");
    public final Cipher cipher;
    public final PeerConnectionInfo info;
    public final CallbackDispatcher listener;

    public OutgoingRcfSession(PeerConnectionInfo peerInfo, CallbackDispatcher listener, String name, RcfManager rcfManager) {
        super(name, rcfManager, new RcfClient());
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(name, "name");
        try {
            info = peerInfo;
            this.listener = listener;
            String key = peerInfo.encryptionKey;
            Intrinsics.checkNotNullParameter(key, "key");
            Charset charSet = Charsets.UTF_8;
            byte[] bytes = key.getBytes(charSet);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            SecretKeySpec secretKey = new SecretKeySpec(bytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(1, secretKey);
            this.cipher = cipher;

            super.messageReadingExecutor.submit(new RunnableTask(this, 8, name));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final JSONObject decryptPayload(String encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String key = info.encryptionKey;
        Intrinsics.checkNotNullParameter(key, "key");
        Charset charSet = Charsets.UTF_8;
        byte[] bytes = key.getBytes(charSet);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        SecretKeySpec secretKey = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(2, secretKey);
        byte[] decodedBytes = Base64.decode(encrypted, 0);
        Intrinsics.checkNotNullExpressionValue(decodedBytes, "decode(...)");
        byte[] data = cipher.doFinal(decodedBytes);
        Intrinsics.checkNotNull(data);
        String payload = new String(data, charSet);
        return new JSONObject(payload).optJSONObject("Message");
    }

    public final byte[] encryptPayload(byte[] message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String key = info.encryptionKey;
        Intrinsics.checkNotNullParameter(key, "key");
        Charset charSet = Charsets.UTF_8;
        byte[] bytes = key.getBytes(charSet);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        SecretKeySpec keySpec = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(1, keySpec);
        String message2 = Base64.encodeToString(cipher.doFinal(message), 0);
        Intrinsics.checkNotNullExpressionValue(message2, "encodeToString(...)");
        byte[] bytes2 = message2.getBytes(charSet);
        Intrinsics.checkNotNullExpressionValue(bytes2, "getBytes(...)");
        return bytes2;
    }

    @Override
    public final boolean sendJson(JSONObject json, MessageType type, boolean closeAfter) throws JSONException {
        synchronized (super.lock) {
            if (super.connection.isConnected() || ensureConnected()) {
                byte[] payload = buildMessageBytes(json, type, closeAfter);
                try {
                    if (closeAfter) {
                        this.closed.set(true);
                    }
                    writeMessage(encryptPayload(payload));
                    if (closeAfter) {
                        shutdown();
                    }
                    return true;
                } catch (Exception ex) {
                    shutdown();
                    listener.onSessionException(this, ex);
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public final boolean ensureConnected() {
        try {
            if (connect(info)) {
                connection.attachListener(new ConnectionPropertyListener(this));
                connection.propertyListener = new ConnectionPropertyListener(this);
                return true;
            }
            return false;
        } catch (Exception ex) {
            shutdown();
            listener.onSessionException(this, ex);
            return false;
        }
    }

    @Override
    public final void writeHeader() {
        byte[] ivBytes = this.cipher.getIV();
        try {
            writeData(1, new byte[]{(byte) ivBytes.length}); // size - one byte
            writeData(ivBytes.length, ivBytes);
        } catch (Exception ex) {
            shutdown();
            listener.onSessionException(this, ex);
        }
    }

    @Override
    public final void sendAsync(JSONObject message) {
        RunnableTask task = new RunnableTask(this, message);
        writingExecutor.submit(task);
    }

    @Override
    public final boolean writeRaw(int length, byte[] bytes) {
        synchronized (super.lock) {
            if (super.connection.isConnected() || ensureConnected()) {
                try {
                    byte[] data = this.cipher.update(bytes, 0, length);
                    Intrinsics.checkNotNullExpressionValue(data, "update(...)");
                    writeData(data.length, data);
                    return true;
                } catch (Exception ex) {
                    // ignore in case of shutdown
                    if (!super.closed.get()) {
                        shutdown();
                        listener.onSessionException(this, ex);
                    }
                }
            }
            return false;
        }
    }

    @Override
    public final void flush() {
        try {
            byte[] data = this.cipher.doFinal();
            Intrinsics.checkNotNull(data);
            writeData(data.length, data);
        } catch (Exception ex) {
            shutdown();
            listener.onSessionException(this, ex);
        }
    }

    // rethrows checked crypto exceptions from the constructor without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
