package app.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.HandlerThread;

import app.fendarex.state.TransferCallback;
import app.retransmit.PendingChunk;
import app.retransmit.TransferManager;
import app.session.CompatHelper;
import app.socket.CloudSocket;
import app.socket.SocketOptions;
import app.socket.SocketTransport;
import app.sqlite.ServerRequest;

import fendarex.rcf.RcfClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import signaling.EmitListener;
import testutil.ReplyRecorder;

/**
 * Framing rules of one user session of the cloud relay: messages go as "message" events with
 * a transaction id and Base64 data and are acknowledged with the ACK marker under the same id;
 * data goes over the transport in chunks of its size, and the receiver acknowledges the running
 * total of bytes it read ("data-ack-bytes"), which releases the sender's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    static final String ACK = "$$$$ACK$$$";

    /** What the session emits on the relay socket: (event, payload); every emit is acked. */
    static final class Recorder implements SocketTransport {
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<JSONObject> payloads = new CopyOnWriteArrayList<>();

        @Override
        public void open(CloudSocket socket) {
        }

        @Override
        public void close(CloudSocket socket) {
        }

        @Override
        public void send(CloudSocket socket, String event, Object[] args, EmitListener ack) {
            events.add(event);
            payloads.add((JSONObject) args[0]);
            if (ack != null) {
                ack.onEmit("success");
            }
        }

        /** The data of the user session events of the given name, in order. */
        List<JSONObject> userEvents(String name) {
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < events.size(); i++) {
                JSONObject data = payloads.get(i).optJSONObject("data");
                if ("user-session-event".equals(events.get(i)) && data != null && name.equals(data.optString("event"))) {
                    found.add(data);
                }
            }
            return found;
        }
    }

    /** A transport of the given chunk size that keeps what is written to it. */
    static final class FakeChannel implements Channel {
        final int size;
        final List<byte[]> writes = new CopyOnWriteArrayList<>();
        volatile PipedOutputStream pipe;

        FakeChannel(int size) {
            this.size = size;
        }

        @Override
        public void connect() {
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public void setOutputStream(PipedOutputStream os) {
            this.pipe = os;
        }

        @Override
        public void setMuted(boolean muted) {
        }

        @Override
        public void write(ByteBuffer byteBuffer) {
            byte[] bytes = new byte[byteBuffer.remaining()];
            byteBuffer.get(bytes);
            writes.add(bytes);
        }

        @Override
        public int available() {
            return size;
        }

        @Override
        public void disconnect(boolean disconnectedFromPeer) {
        }

        @Override
        public TransportType getType() {
            return TransportType.SCTP;
        }

        @Override
        public void reconnect() {
        }

        @Override
        public void sendControl(JSONObject message) {
        }
    }

    Application app;
    HandlerThread thread;
    Recorder relay;
    CloudSession cloud;
    RcfClient client;
    UserSession session;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        thread = new HandlerThread("cloud");
        thread.start();
        relay = new Recorder();
        ServerRequest config = new ServerRequest(4);
        config.query = "http://relay.test";
        cloud = new CloudSession(app, "me", thread, "s", "token", "auth.account.example", false, config,
                new InstanceBroker(app, config), new CompatHelper(null, null, null));
        cloud.socket = new CloudSocket(URI.create("http://relay.test"), new SocketOptions(), relay);
        cloud.socket.onConnected("sid");
        cloud.ackEnabled = true;
        client = new RcfClient();
    }

    @After
    public void tearDown() {
        if (session != null) {
            // No manager stands behind the listener here.
            session.listener = null;
            session.disconnect(true);
        }
        thread.quit();
    }

    /** A user session with the peer "peer"; the sender's side sends data, the receiver's reads. */
    UserSession open(boolean sender) {
        TransferCallback listener = new TransferCallback();
        listener.session = client.callback;
        session = new UserSession(app, cloud, "peer", sender, 3, false, listener);
        return session;
    }

    static JSONObject message(int tid, byte[] data) throws Exception {
        return new JSONObject().put("event", "message").put("tid", tid).put("data", Base64.getEncoder().encodeToString(data));
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static String decoded(JSONObject message) throws Exception {
        return new String(Base64.getDecoder().decode(message.getString("data")), StandardCharsets.UTF_8);
    }

    @Test
    public void messagesAreDeliveredOnceAndAcknowledgedUnderTheirTid() throws Exception {
        open(false);
        session.handleCloudEvent(message(1, bytes("hello")));
        assertArrayEquals(bytes("hello"), client.queue.poll());
        // Sent again (its ACK was lost): acknowledged again, not delivered twice.
        session.handleCloudEvent(message(1, bytes("hello")));
        assertNull(client.queue.poll());
        session.handleCloudEvent(message(2, bytes("world")));
        assertArrayEquals(bytes("world"), client.queue.poll());

        List<JSONObject> acks = relay.userEvents("message");
        assertEquals(3, acks.size());
        int[] tids = {1, 1, 2};
        for (int i = 0; i < tids.length; i++) {
            assertEquals(tids[i], acks.get(i).getInt("tid"));
            assertEquals(ACK, decoded(acks.get(i)));
        }
        assertEquals("peer", relay.payloads.get(relay.events.indexOf("user-session-event")).getString("remoteUser"));
    }

    @Test
    public void sendMessageWaitsForTheAckOfItsOwnTid() throws Exception {
        open(true);
        CompletableFuture<String> result = CompletableFuture.supplyAsync(() -> {
            try {
                return session.sendMessage(5, bytes("{\"Message\":{}}"));
            } catch (Exception e) {
                return e.toString();
            }
        });
        ReplyRecorder.waitFor("message sent", () -> !relay.userEvents("message").isEmpty(), 2000);
        JSONObject sent = relay.userEvents("message").get(0);
        assertEquals(5, sent.getInt("tid"));
        assertEquals("{\"Message\":{}}", decoded(sent));

        // A late ACK of an earlier message leaves the wait on; the ACK of tid 5 ends it.
        session.handleCloudEvent(message(4, bytes(ACK)));
        Thread.sleep(100);
        assertFalse(result.isDone());
        session.handleCloudEvent(message(5, bytes(ACK)));
        assertEquals("success", result.get());
        // ACKs are not data.
        assertTrue(client.queue.isEmpty());
    }

    @Test
    public void dataGoesInTransportSizedChunksAndAckedBytesReleaseTheQueue() throws Exception {
        open(true);
        TransferManager manager = session.transferManager;
        FakeChannel channel = new FakeChannel(1000);
        manager.setActiveTransport(channel);
        manager.setState(4);
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }

        assertEquals("success", manager.sendData(data.length, data));
        assertEquals(3, channel.writes.size());
        assertEquals(1000, channel.writes.get(0).length);
        assertEquals(1000, channel.writes.get(1).length);
        assertEquals(500, channel.writes.get(2).length);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] write : channel.writes) {
            sent.write(write);
        }
        assertArrayEquals(data, sent.toByteArray());
        // The transaction waits in the queue until the receiver acknowledges it.
        assertEquals(1, manager.pendingChunks.size());
        assertEquals(2500L, manager.totalEnqueuedBytes);

        manager.processAckedBytes(1000);
        assertEquals(1, manager.pendingChunks.size());
        assertEquals(1000, ((PendingChunk) manager.pendingChunks.peek()).offset);
        // A total older than the last one changes nothing.
        manager.processAckedBytes(800);
        assertEquals(1000L, manager.totalAckedBytes);
        manager.processAckedBytes(2500);
        assertTrue(manager.pendingChunks.isEmpty());
        assertEquals(2500L, manager.totalAckedBytes);
    }

    @Test
    public void receiverReadsWholeBlocksAndAcknowledgesTheRunningTotal() throws Exception {
        open(false);
        TransferManager manager = session.transferManager;
        FakeChannel channel = new FakeChannel(1000);
        manager.setActiveTransport(channel);
        manager.setState(4);
        byte[] data = new byte[2600];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 13);
        }
        // The transport delivers in pieces that do not match the reads.
        Thread transport = new Thread(() -> {
            try {
                channel.pipe.write(data, 0, 1700);
                channel.pipe.write(data, 1700, 900);
                channel.pipe.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        transport.start();

        byte[] first = new byte[2500];
        assertTrue(session.readDataSync(2500, first));
        byte[] second = new byte[100];
        assertTrue(session.readDataSync(100, second));
        transport.join();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        read.write(first);
        read.write(second);
        assertArrayEquals(data, read.toByteArray());

        ReplyRecorder.waitFor("acks", () -> relay.userEvents("data-ack-bytes").size() == 2, 2000);
        List<JSONObject> acks = relay.userEvents("data-ack-bytes");
        assertEquals(2500L, acks.get(0).getLong("bytesAcked"));
        assertEquals(2600L, acks.get(1).getLong("bytesAcked"));
    }
}
