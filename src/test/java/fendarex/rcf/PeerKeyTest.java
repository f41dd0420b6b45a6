package fendarex.rcf;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import androidx.room.Room;

import app.dalvovex.receiver.ReceiverActionFactory;
import app.dalvovex.receiver.StartReceiverActionFactory;
import app.dalvovex.start.StartWlanTransferAction;
import app.fendarex.FendaRexManager;
import app.fileshare.p2p.IncomingSessionEvent;
import app.transfer3.RequestDispatcher;
import app.transfer3.ReceiverSessionManager;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.sender.SenderService;

import fileshare.transfer.TransferHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key check of the keyed FendaRex port (8488): a WLAN key is the first 32 characters of the
 * one the client gives, a connection's first message decrypts only under its peer's key, and a
 * connection from a peer whose key is not known yet waits until the receiver is given it.
 */
@RunWith(RobolectricTestRunner.class)
public class PeerKeyTest {
    static final String KEY = "0123456789abcdef0123456789abcdef";
    static final String OTHER_KEY = "fedcba9876543210fedcba9876543210";

    ServerSocket server;
    Socket client;
    Socket accepted;

    @Before
    public void setUp() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        accepted = server.accept();
    }

    @After
    public void tearDown() throws IOException {
        FendaRexManager.receiver = null;
        client.close();
        accepted.close();
        server.close();
    }

    @Test
    public void keysAreTheirFirst32Characters() {
        ReceiverActionFactory factory = new ReceiverActionFactory();
        factory.startFactory = new StartReceiverActionFactory();
        StartWlanTransferAction action = (StartWlanTransferAction) factory.createAction(startWlan(KEY + "tail"));
        assertEquals(KEY, action.wlanKey);
        assertNull("a shorter key is refused", factory.createAction(startWlan(KEY.substring(1))));

        assertEquals(KEY, SenderService.validateEncryptionKey(KEY + "tail"));
        assertNull(SenderService.validateEncryptionKey(KEY.substring(1)));
    }

    @Test
    public void aFirstMessageDecryptsOnlyUnderThePeersKey() throws Exception {
        SocketListener keyedPort = new SocketListener(8488, new RequestDispatcher(null));
        KeyedIncomingSession session = new KeyedIncomingSession(accepted, keyedPort.workerPool, KEY);
        String createSession = "{\"Message\":{\"Action\":\"CreateSession\",\"SessionID\":\"s\",\"RequestID\":\"6\"}}";

        JSONObject message = session.parseMessage(encrypt(KEY, createSession));
        assertEquals("CreateSession", message.getString("Action"));
        assertThrows(Exception.class, () -> session.parseMessage(encrypt(OTHER_KEY, createSession)));
    }

    @Test
    public void aConnectionWaitsForItsPeersKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TransferStateDb db = Room.inMemoryDatabaseBuilder(app, TransferStateDb.class).build();
        TransferHost host = (TransferHost) Proxy.newProxyInstance(TransferHost.class.getClassLoader(),
                new Class<?>[]{TransferHost.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        ReceiverSessionManager receiver = new ReceiverSessionManager(app, db, "", host);
        FendaRexManager.receiver = receiver;
        ConnectionResponder responder = receiver.connector;

        responder.handleConnection(accepted);
        assertTrue(responder.pendingSockets.containsKey("127.0.0.1"));
        // A suspend for a session the receiver doesn't know: once read, the connection is closed.
        OutputStream out = client.getOutputStream();
        out.write(encrypt(KEY, "{\"Message\":{\"Action\":\"SuspendTransfer\",\"SessionID\":\"none\",\"RequestID\":\"6\"}}")
                .concat("\r\n").getBytes(UTF_8));
        out.flush();
        client.setSoTimeout(300);
        assertThrows("nobody reads it without the key", SocketTimeoutException.class, () -> client.getInputStream().read());

        IncomingSessionEvent.addPeerKey("127.0.0.1", KEY);
        assertFalse(responder.pendingSockets.containsKey("127.0.0.1"));
        assertEquals(KEY, responder.encryptionKeys.get("127.0.0.1"));
        client.setSoTimeout(5000);
        assertEquals("read under the key and answered by closing", -1, client.getInputStream().read());

        responder.closeConnection("127.0.0.1");
        assertNull(responder.encryptionKeys.get("127.0.0.1"));
        db.close();
    }

    private static Intent startWlan(String key) {
        Intent intent = new Intent("com.samsung.android.aware.service.START_RECEIVING");
        intent.putExtra("ConnectionType", "wlan");
        intent.putExtra("requestId", 6L);
        intent.putExtra("localIp", "127.0.6.2");
        intent.putExtra("interfaceName", "wlan0");
        intent.putExtra("peerIp", "127.0.0.1");
        intent.putExtra("wlanKey", key);
        return intent;
    }

    private static String encrypt(String key, String json) throws Exception {
        Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        return Base64.encodeToString(ecb.doFinal(json.getBytes(UTF_8)), Base64.DEFAULT);
    }
}
