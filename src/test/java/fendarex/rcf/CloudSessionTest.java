package fendarex.rcf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.events.InstanceBroker;
import app.events.TransportType;
import app.events.UserSession;
import app.events.ViewHelper;
import app.util.SessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import relay.RelayServer;
import testutil.ReplyRecorder;

/**
 * Rules of the cloud session (RcfManager.initialize -> CloudSession): the sender creates the
 * relay session (POST <server>:8080/session), the receiver finds it (GET), polling while it does
 * not exist yet; both then connect their relay socket. A refused request ends the wait at once.
 * With the FT transport the peers' data goes through the relay itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSessionTest {
    static final String SESSION = "session-7";

    /** A manager's listener that keeps what it is told. */
    static class Listener implements SessionListener {
        final List<String> incoming = new CopyOnWriteArrayList<>();
        final List<Boolean> states = new CopyOnWriteArrayList<>();

        @Override
        public void onNewPeer(RcfManager manager, String peerId) {
            incoming.add(peerId);
        }

        @Override
        public void onStateChanged(RcfManager manager, boolean state) {
            states.add(state);
        }
    }

    Application app;
    RelayServer relay;
    final List<RcfManager> managers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        relay = RelayServer.start();
    }

    @After
    public void tearDown() {
        for (RcfManager manager : managers) {
            manager.terminate();
        }
        ReplyRecorder.settle(300);
        relay.close();
        InstanceBroker.instance = null;
        ViewHelper.instance = null;
    }

    PeerInfo peer(String localPeerId, String authToken) {
        return peer(localPeerId, authToken, SessionInfo.DEFAULT);
    }

    PeerInfo peer(String localPeerId, String authToken, SessionInfo channel) {
        return new PeerInfo(1L, localPeerId, relay.serverUrl, SESSION, authToken, "auth.account.example",
                "0123456789abcdef0123456789abcdef", channel, false);
    }

    /** Starts initialize on another thread (it blocks until the cloud session is up or failed). */
    CompletableFuture<Boolean> initialize(TransferRole role, PeerInfo peer, Listener listener) {
        RcfManager manager = new RcfManager(role, app);
        managers.add(manager);
        return CompletableFuture.supplyAsync(() -> {
            try {
                return manager.initialize(peer, listener);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void receiverPollsUntilTheSenderCreatesTheSessionThenBothConnect() throws Exception {
        Listener receiverListener = new Listener();
        CompletableFuture<Boolean> receiver = initialize(TransferRole.RECEIVER, peer("receiver-peer", "token-r"), receiverListener);
        // The session doesn't exist yet: the relay answers 202 and the receiver asks again.
        ReplyRecorder.waitFor("receiver polling", () -> relay.requests.size() >= 2, 10000);
        assertFalse(receiver.isDone());
        assertEquals(Arrays.asList("GET " + SESSION, "GET " + SESSION), relay.requests.subList(0, 2));

        Listener senderListener = new Listener();
        CompletableFuture<Boolean> sender = initialize(TransferRole.SENDER, peer("sender-peer", "token-s"), senderListener);
        ReplyRecorder.waitFor("both connected", () -> receiver.isDone() && sender.isDone(), 20000);
        assertTrue(sender.get());
        assertTrue(receiver.get());
        assertTrue(relay.requests.contains("POST " + SESSION));
        assertEquals(new HashSet<>(Arrays.asList("sender-peer", "receiver-peer")), relay.connectedUsers(SESSION));

        // Each peer has its own cloud session, connected with acks on, under its own name.
        RcfManager receiverManager = managers.get(0);
        RcfManager senderManager = managers.get(1);
        assertNotSame(receiverManager.cloudSession, senderManager.cloudSession);
        assertTrue(senderManager.cloudSession.ackEnabled);
        assertTrue(receiverManager.cloudSession.ackEnabled);
        assertEquals("sender-peer", senderManager.cloudSession.userName);
        assertTrue(senderManager.cloudSession.isRemoteUserOnline("receiver-peer"));
        assertTrue(senderListener.states.contains(true));
    }

    @Test
    public void ftTransportCarriesDataBetweenThePeersThroughTheRelay() throws Exception {
        // The receiving peer accepts the sender's user session as its server does (ServerCallbacks):
        // with the transport data the sender offered.
        Listener receiverListener = new Listener() {
            @Override
            public void onNewPeer(RcfManager manager, String peerId) {
                super.onNewPeer(manager, peerId);
                UserSession offered = (UserSession) manager.cloudSession.remoteSessions.get(peerId);
                offered.acceptTransportData(offered.lastEventData);
            }
        };
        CompletableFuture<Boolean> receiver = initialize(TransferRole.RECEIVER, peer("receiver-peer", "token-r"), receiverListener);
        CompletableFuture<Boolean> sender = initialize(TransferRole.SENDER, peer("sender-peer", "token-s", SessionInfo.FT_ONLY), new Listener());
        ReplyRecorder.waitFor("both connected", () -> receiver.isDone() && sender.isDone(), 20000);
        assertTrue(sender.get() && receiver.get());

        RcfManager senderManager = managers.get(1);
        CompletableFuture<RcfClient> connecting = CompletableFuture.supplyAsync(() -> senderManager.connect("receiver-peer"));
        ReplyRecorder.waitFor("user session", connecting::isDone, 20000);
        UserSession out = connecting.get().connection;
        assertTrue(out != null);
        assertEquals(TransportType.FT, out.activeTransport.getType());
        assertEquals(Arrays.asList("sender-peer"), receiverListener.incoming);
        UserSession in = (UserSession) managers.get(0).cloudSession.remoteSessions.get("sender-peer");
        assertEquals(TransportType.FT, in.activeTransport.getType());

        byte[] data = new byte[200000];
        new Random(3).nextBytes(data);
        CompletableFuture<String> sent = CompletableFuture.supplyAsync(() -> {
            try {
                return out.transferManager.sendData(data.length, data);
            } catch (Exception e) {
                return e.toString();
            }
        });
        byte[] read = new byte[data.length];
        assertTrue(in.readDataSync(data.length, read));
        assertEquals("success", sent.get());
        assertArrayEquals(data, read);
        // The receiver's running total comes back and releases the sender's queue.
        ReplyRecorder.waitFor("acked", () -> out.transferManager.totalAckedBytes == data.length, 5000);
    }

    @Test
    public void refusedSessionRequestEndsTheWaitAtOnce() throws Exception {
        long start = System.currentTimeMillis();
        CompletableFuture<Boolean> sender = initialize(TransferRole.SENDER, peer("sender-peer", ""), new Listener());
        ReplyRecorder.waitFor("refused", sender::isDone, 10000);
        assertFalse(sender.get());
        // The relay refused it (400, no auth token); the manager didn't wait out its 60 s.
        assertEquals(Arrays.asList("POST " + SESSION), relay.requests);
        assertFalse(relay.hasSession(SESSION));
        assertTrue(System.currentTimeMillis() - start < 10000);
    }
}
