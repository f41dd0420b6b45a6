package fendarex.rcf;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.edit.ConnectionMode;
import app.transfer3.ItemProgress;
import app.transfer3.ReceiverSession;
import app.transfer3.ReceiverStreamingSession;
import app.transfer3.TransferItem;
import app.transfer3.TransferStatusListener;
import app.util.ExecutorFactory;
import app.util.StorageScope;

import com.samsung.android.dalvovex.api.ConnectionProperty;
import com.samsung.android.dalvovex.api.TransferStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import testutil.ReplyRecorder;

/**
 * The FendaRex TCP wire format as the receiving sessions read it: JSON envelopes ("Message" or
 * "Data") on lines ended by CRLF, a "Connection":"close" envelope ending the connection, an item's
 * bytes right after its Data line (read by length, then lines again), and on the keyed port every
 * line AES/ECB in Base64 and the bytes as IV length, IV and AES/CBC with PKCS5 padding.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpFramingTest {
    static final String KEY = "0123456789abcdef0123456789abcdef";

    ServerSocket server;
    Socket client;
    Socket accepted;
    File folder;
    final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        client.setSoTimeout(5000);
        accepted = server.accept();
        folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "items");
    }

    @After
    public void tearDown() throws IOException {
        client.close();
        accepted.close();
        server.close();
    }

    @Test
    public void messagesAreJsonLinesAndCloseEndsTheConnection() throws Exception {
        IncomingTcpSession receiving = new IncomingTcpSession(accepted, new JSONObject(), "test", recorder.handler);
        recorder.mSession = receiving;
        BaseSession sending = new BaseSession(client, "sender") {
        };
        byte[] status = sending.buildMessageBytes(new JSONObject().put("Status", "READY_FOR_TRANSPORT"), MessageType.Message, false);
        byte[] close = sending.buildMessageBytes(new JSONObject().put("Action", "CloseSession"), MessageType.Message, true);
        assertEquals("{\"Message\":{\"Status\":\"READY_FOR_TRANSPORT\"}}\r\n", new String(status, UTF_8));
        assertEquals("close", new JSONObject(new String(close, UTF_8).trim()).getString("Connection"));

        sending.write(status.length, status);
        sending.write(close.length, close);

        assertEquals("READY_FOR_TRANSPORT", nextMessage().getString("Status"));
        assertEquals("CloseSession", nextMessage().getString("Action"));
        assertEquals("the receiver closed the connection", -1, client.getInputStream().read());
        ReplyRecorder.waitFor("the session to count itself closed", receiving::isClosed, 5000);
    }

    @Test
    public void plainItemBytesFollowTheirDataLineAndLinesResumeAfterThem() throws Exception {
        IncomingTcpSession receiving = new IncomingTcpSession(accepted, new JSONObject(), "test", recorder.handler);
        recorder.mSession = receiving;
        byte[] data = randomBytes(600000);
        recorder.item = newItem(data.length);

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(line("{\"Data\":{\"Action\":\"TransportItem\",\"Url\":\"0_\",\"TotalBytes\":" + data.length + "}}"));
        wire.write(data);
        wire.write(line("{\"Message\":{\"Action\":\"CustomMessage\"}}"));
        send(wire.toByteArray());

        assertEquals("TransportItem", nextMessage().getString("Action"));
        assertEquals(TransferStatusType.TRANSPORT_FINISHED, recorder.awaitFinalStatus());
        assertArrayEquals(data, Files.readAllBytes(new File(recorder.item.transferItem.savePath).toPath()));
        assertEquals("CustomMessage", nextMessage().getString("Action"));
    }

    @Test
    public void keyedItemBytesAreCbcAfterTheirIvAndPaddedToAWholeBlock() throws Exception {
        SecureIncomingSession receiving = new SecureIncomingSession(accepted, new JSONObject(), "test", recorder.handler, KEY);
        recorder.mSession = receiving;
        // A multiple of the block size: the padding adds one whole block the reader must consume.
        byte[] data = randomBytes(100000);
        recorder.item = newItem(data.length);
        byte[] iv = randomBytes(16);
        Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cbc.doFinal(data);
        assertEquals(data.length + 16, encrypted.length);

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // Base64 breaks its lines with LF alone; only CRLF ends a message.
        String itemLine = encryptLine("{\"Data\":{\"Action\":\"TransportItem\",\"Url\":\"0_\",\"Name\":\"a long enough name.bin\",\"TotalBytes\":"
                + data.length + "}}");
        assertTrue(itemLine.contains("\n"));
        wire.write(itemLine.getBytes(UTF_8));
        wire.write(iv.length);
        wire.write(iv);
        wire.write(encrypted);
        wire.write(encryptLine("{\"Message\":{\"Action\":\"CustomMessage\"}}").getBytes(UTF_8));
        send(wire.toByteArray());

        assertEquals("TransportItem", nextMessage().getString("Action"));
        assertEquals(TransferStatusType.TRANSPORT_FINISHED, recorder.awaitFinalStatus());
        assertArrayEquals(data, Files.readAllBytes(new File(recorder.item.transferItem.savePath).toPath()));
        assertEquals("CustomMessage", nextMessage().getString("Action"));
    }

    // ------------------------------------------------------------------ helpers

    /** The receiving session: the messages it gets; a Data message starts its item. */
    static final class Recorder extends ReceiverSession implements TransferStatusListener {
        final BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();
        final BlockingQueue<TransferStatusType> statuses = new LinkedBlockingQueue<>();
        volatile ReceiverStreamingSession item;

        Recorder() {
            super("1");
        }

        @Override
        public void onConnected(ConnectionProperty connectionProperty) {
        }

        @Override
        public void onFailed(Exception exc) {
            messages.add(new JSONObject());
        }

        @Override
        public void onMessage(JSONObject message) {
            messages.add(message);
            if ("TransportItem".equals(message.optString("Action"))) {
                item.start(getSession());
            }
        }

        @Override
        public void onStatusChanged(ReceiverStreamingSession session, TransferStatusType type, TransferStatusDetails details,
                ItemProgress progress) {
            statuses.add(type);
        }

        TransferStatusType awaitFinalStatus() throws InterruptedException {
            while (true) {
                TransferStatusType type = statuses.poll(10, TimeUnit.SECONDS);
                assertNotNull("no final status", type);
                if (ReceiverStreamingSession.isTerminal(type)) {
                    return type;
                }
            }
        }
    }

    private ReceiverStreamingSession newItem(long size) {
        String path = folder.getPath();
        TransferItem item = new TransferItem("a.bin", size, "a.bin", "0_", null, StorageScope.CACHE, path, path,
                ConnectionMode.NONE, 0L, 0);
        return new ReceiverStreamingSession(1L, "session", item, recorder, ExecutorFactory.newSingleThreadExecutor("streaming"),
                null, null, false);
    }

    private JSONObject nextMessage() throws InterruptedException {
        JSONObject message = recorder.messages.poll(10, TimeUnit.SECONDS);
        assertNotNull("no message", message);
        return message;
    }

    private void send(byte[] bytes) throws IOException {
        OutputStream out = client.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    private static byte[] line(String json) {
        return (json + "\r\n").getBytes(UTF_8);
    }

    /** A line of the keyed port: the JSON under AES/ECB, in Base64 as android.util.Base64 writes it. */
    private static String encryptLine(String json) throws Exception {
        Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"));
        return Base64.encodeToString(ecb.doFinal(json.getBytes(UTF_8)), Base64.DEFAULT) + "\r\n";
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }
}
