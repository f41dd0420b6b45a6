package app.transfer3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.edit.ConnectionMode;
import app.transfer2.ItemType;
import app.util.ExecutorFactory;
import app.util.StorageScope;

import com.samsung.android.dalvovex.api.ConnectionProperty;
import com.samsung.android.dalvovex.api.SuspendReason;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import fendarex.rcf.IncomingTcpSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The receiver's resume bookkeeping for one file: a suspended item keeps its partial file and the
 * count of its bytes (the position it reports to the sender), and the resumed item appends the
 * rest that comes on the new connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverStreamingSessionTest {
    static final byte[] ITEM_LINE = "{\"Data\":{\"Action\":\"TransportItem\",\"Url\":\"0_\"}}\r\n"
            .getBytes(java.nio.charset.StandardCharsets.UTF_8);

    @Test
    public void aSuspendedItemKeepsItsBytesAndTheResumeAppendsTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] data = new byte[400000];
        new Random(2).nextBytes(data);
        int before = 150000;
        String cache = new File(app.getCacheDir(), "items").getPath();
        TransferItem item = new TransferItem("a.bin", data.length, "a.bin", "0_", null, StorageScope.CACHE, cache, cache,
                ConnectionMode.NONE, 0L, 0);
        Recorder recorder = new Recorder();
        CacheHelper mover = new CacheHelper(app, 1, "session", 1L, ItemType.File, null, null);
        ReceiverStreamingSession streaming = new ReceiverStreamingSession(6L, "session", item, recorder,
                ExecutorFactory.newSingleThreadExecutor("streaming"), null, mover, true);

        // The item's Data line ends the reading of lines; its bytes follow.
        recorder.onItem = message -> streaming.start(recorder.getSession());
        try (Pair first = new Pair()) {
            recorder.mSession = new IncomingTcpSession(first.accepted, new JSONObject(), "first", recorder.handler);
            first.write(ITEM_LINE);
            first.write(Arrays.copyOfRange(data, 0, before));
            recorder.await(TransferStatusType.TRANSPORTING);
            waitUntil(() -> streaming.bytesWritten == before);
            streaming.suspend(new SuspendStatusDetails(SuspendReason.USER_REQUEST, ""));
        }
        assertEquals(TransferStatusType.TRANSPORT_SUSPENDED, recorder.await(TransferStatusType.TRANSPORT_SUSPENDED));
        String suspendedPath = streaming.cachedPath;
        assertNotNull(suspendedPath);
        assertEquals(before, new File(suspendedPath).length());
        assertEquals("the position the receiver reports", before, streaming.bytesWritten);

        // The resume, as the session takes the sender's TransportItem for the suspended item.
        boolean[] restored = new boolean[1];
        recorder.onItem = message -> {
            restored[0] = streaming.restoreFileFromCache();
            streaming.setStatus(TransferStatusType.TRANSPORTING, null);
            recorder.getSession().readData(item.size - streaming.bytesWritten, streaming.progressCallback);
        };
        try (Pair second = new Pair()) {
            recorder.mSession = new IncomingTcpSession(second.accepted, new JSONObject(), "second", recorder.handler);
            second.write(ITEM_LINE);
            second.write(Arrays.copyOfRange(data, before, data.length));
            assertEquals(TransferStatusType.TRANSPORT_FINISHED, recorder.await(TransferStatusType.TRANSPORT_FINISHED));
        }
        assertTrue(restored[0]);
        assertNotEquals(suspendedPath, item.savePath);
        assertArrayEquals(data, Files.readAllBytes(new File(item.savePath).toPath()));
    }

    /** The item's session: the statuses of the item. */
    static final class Recorder extends ReceiverSession implements TransferStatusListener {
        final BlockingQueue<TransferStatusType> statuses = new LinkedBlockingQueue<>();
        volatile java.util.function.Consumer<JSONObject> onItem;

        Recorder() {
            super("6");
        }

        @Override
        public void onConnected(ConnectionProperty connectionProperty) {
        }

        @Override
        public void onFailed(Exception exc) {
        }

        @Override
        public void onMessage(JSONObject message) {
            onItem.accept(message);
        }

        @Override
        public void onStatusChanged(ReceiverStreamingSession session, TransferStatusType type, TransferStatusDetails details,
                ItemProgress progress) {
            statuses.add(type);
        }

        TransferStatusType await(TransferStatusType wanted) throws InterruptedException {
            while (true) {
                TransferStatusType type = statuses.poll(10, TimeUnit.SECONDS);
                assertNotNull("no status " + wanted, type);
                if (type == wanted) {
                    return type;
                }
            }
        }
    }

    /** A connection on loopback: the sender's end and the receiver's. */
    static final class Pair implements AutoCloseable {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        final Socket accepted = server.accept();

        Pair() throws IOException {
        }

        void write(byte[] bytes) throws IOException {
            OutputStream out = client.getOutputStream();
            out.write(bytes);
            out.flush();
        }

        @Override
        public void close() throws IOException {
            client.close();
            accepted.close();
            server.close();
        }
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }
}
