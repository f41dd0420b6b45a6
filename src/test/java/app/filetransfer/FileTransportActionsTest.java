package app.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.util.NetworkSettings;

import com.samsung.android.app.sharelive.AcceptResultProvider;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import discovery.DiscoveryRegistry;

import fileshare.transfer.FileShareDeviceSessionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import testutil.ReplyRecorder;

import upnp.UpnpManager;
import upnp.server.NetworkLayer;

/**
 * The SOAP actions of the receiver's FileTransport service (ActionRequestHandler, then
 * FileTransportHandler) as a sender's control point posts them to its control URL, and the
 * answers and session bookkeeping the receiver gives.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransportActionsTest {
    static final String RECEIVER_IP = "127.0.7.3";
    static final String SERVICE = "urn:samsung.com:service:FileTransport:";

    ServiceController<ReceiverService> receiver;
    EventSink events;

    @Before
    public void startReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        try (DatagramSocket probe = new DatagramSocket(0)) {
            System.setProperty(NetworkSettings.SSDP_PORT, String.valueOf(probe.getLocalPort()));
        }
        System.setProperty(NetworkSettings.SSDP_GROUP, "127.0.0.1");
        System.setProperty(NetworkSettings.SSDP_FILESHARE_GROUP, "127.0.0.1");
        Intent intent = new Intent("com.samsung.android.aware.service.START_RECEIVING");
        intent.setClass(app, ReceiverService.class);
        intent.putExtra("ConnectionType", "wlan");
        intent.putExtra("requestId", 20L);
        intent.putExtra("localIp", RECEIVER_IP);
        intent.putExtra("interfaceName", "wlan0");
        intent.putExtra("peerIp", "127.0.0.1");
        intent.putExtra("wlanKey", "0123456789abcdef0123456789abcdef");
        intent.putExtra("clientMessenger", new ReplyRecorder("receiver").messenger);
        receiver = Robolectric.buildService(ReceiverService.class, intent);
        receiver.create().startCommand(0, 1);
        ReplyRecorder.waitFor("file transfer device", () -> DiscoveryRegistry.ftdFacade != null
                && DiscoveryRegistry.ftdFacade.ftdServiceImpl.started, 10000);
        ReplyRecorder.waitFor("the control server", () -> {
            try (Socket probe = new Socket(RECEIVER_IP, 8387)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 10000);
    }

    @After
    public void stopReceiver() throws Exception {
        if (events != null) {
            events.close();
        }
        receiver.destroy();
        ReplyRecorder.waitFor("UPnP stopped", () -> UpnpManager.upnpModuleFlags == 0 && !NetworkLayer.initialized, 10000);
        System.clearProperty(NetworkSettings.SSDP_PORT);
        System.clearProperty(NetworkSettings.SSDP_GROUP);
        System.clearProperty(NetworkSettings.SSDP_FILESHARE_GROUP);
    }

    @Test
    public void createSessionOpensASessionAndAnswersItsIdAndCapabilities() throws Exception {
        String sid = subscribe();

        String answer = post(SERVICE, "CreateSession", createSession(2, 2048, sid));

        assertTrue(answer, answer.startsWith("HTTP/1.1 200"));
        assertTrue(answer, answer.contains("<u:CreateSessionResponse xmlns:u=\"" + SERVICE + "\">"));
        // The id is a counter, the device's start time and the last two octets of its address.
        String sessionId = value(answer, "SessionID");
        assertTrue(sessionId, sessionId.matches("\\d+73"));
        assertTrue(new JSONObject(value(answer, "FsaMetadata")).getBoolean("CustomControl"));
        FileShareDeviceSessionInfo session = session(sessionId);
        assertNotNull(session);
        assertEquals(21L, session.requestId);
        assertEquals(2L, session.totalCount);
        assertEquals(2048L, session.totalSize);
        // Once accepted, the subscriber is told the session is ready for the first item.
        events.await(sid, sessionId + ":READY_FOR_TRANSPORT");
        // A second session gets the next number.
        String next = value(post(SERVICE, "CreateSession", createSession(1, 10, sid)), "SessionID");
        assertEquals(Long.parseLong(sessionId.substring(0, 3)) + 1, Long.parseLong(next.substring(0, 3)));
    }

    @Test
    public void badRequestsGetUpnpFaults() throws Exception {
        // Nothing to send: TotalCount 0.
        assertFault(402, post(SERVICE, "CreateSession", createSession(0, 2048, "none")));
        // An action the service doesn't have.
        assertFault(401, post(SERVICE, "RenameSession", "<SessionID>1</SessionID>"));
        // Another service type than the device's.
        assertFault(402, post("urn:samsung.com:service:Other:1", "CreateSession", createSession(1, 10, "none")));
        // Items for a session the receiver doesn't know.
        assertFault(402, post(SERVICE, "TransportItem", "<SessionID>999</SessionID><ItemDescriptor>"
                + "&amp;lt;Item&amp;gt;&amp;lt;Name&amp;gt;a.bin&amp;lt;/Name&amp;gt;&amp;lt;Type&amp;gt;file&amp;lt;/Type&amp;gt;"
                + "&amp;lt;Length&amp;gt;1&amp;lt;/Length&amp;gt;&amp;lt;/Item&amp;gt;</ItemDescriptor>"));
        // No SOAPACTION at all.
        String answer = exchange("POST /control HTTP/1.1\r\nHOST: " + RECEIVER_IP + ":8387\r\nCONTENT-LENGTH: 0\r\n\r\n");
        assertTrue(answer, answer.startsWith("HTTP/1.1 400"));
    }

    @Test
    public void cancelSessionEndsTheSessionOnlyOnce() throws Exception {
        String sid = subscribe();
        String sessionId = value(post(SERVICE, "CreateSession", createSession(1, 10, sid)), "SessionID");

        String answer = post(SERVICE, "CancelSession", "<SessionID>" + sessionId + "</SessionID>");

        assertTrue(answer, answer.startsWith("HTTP/1.1 200"));
        assertTrue(answer, answer.contains("<u:CancelSessionResponse"));
        // Then the subscriber hears CANCELED and the session is dropped.
        events.await(sid, sessionId + ":CANCELED");
        ReplyRecorder.waitFor("session dropped", () -> session(sessionId) == null, 5000);
        assertFault(402, post(SERVICE, "CancelSession", "<SessionID>" + sessionId + "</SessionID>"));
    }

    @Test
    public void aSessionTheReceiverDeclinesIsCanceledToTheSubscriber() throws Exception {
        // The companion app takes receiver callbacks, and no client registered request 21: the
        // receiver waits for one, then declines the session.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(AcceptResultProvider.packageInfo());
        Robolectric.setupContentProvider(AcceptResultProvider.class, AcceptResultProvider.AUTHORITY);
        try {
            String sid = subscribe();
            String sessionId = value(post(SERVICE, "CreateSession", createSession(1, 10, sid)), "SessionID");

            events.await(sid, sessionId + ":CANCELED");
            assertNull(session(sessionId));
        } finally {
            AcceptResultProvider.reset();
        }
    }

    @Test
    public void unsubscribeEndsTheSubscription() throws Exception {
        String unsubscribe = "UNSUBSCRIBE /event HTTP/1.1\r\nHOST: " + RECEIVER_IP + ":8387\r\nSID: " + subscribe()
                + "\r\nCONTENT-LENGTH: 0\r\n\r\n";

        String answer = exchange(unsubscribe);

        assertTrue(answer, answer.startsWith("HTTP/1.1 200"));
        // The subscription is gone: a second unsubscribe finds nothing.
        answer = exchange(unsubscribe);
        assertTrue(answer, answer.matches("(?s)HTTP/1\\.\\d 412 .*"));
    }

    /** Subscribes to the service's events as the sender's control point does; returns the SID. */
    String subscribe() throws IOException {
        events = new EventSink();
        String answer = exchange("SUBSCRIBE /event HTTP/1.1\r\nHOST: " + RECEIVER_IP + ":8387\r\nCALLBACK: <http://127.0.0.1:"
                + events.port() + "/eventing_1/>\r\nNT: upnp:event\r\nTIMEOUT: Second-1800\r\nCONTENT-LENGTH: 0\r\n\r\n");
        assertTrue(answer, answer.startsWith("HTTP/1.1 200"));
        Matcher sid = Pattern.compile("(?i)SID: *(\\S+)").matcher(answer);
        assertTrue(answer, sid.find());
        return sid.group(1);
    }

    static FileShareDeviceSessionInfo session(String sessionId) {
        try {
            return DiscoveryRegistry.getSessionInfo(sessionId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String createSession(int count, long bytes, String subscriptionId) {
        return "<SenderFriendlyName>phone</SenderFriendlyName><Message>ASF FileShare</Message><TransportDescription/>"
                + "<TotalCount>" + count + "</TotalCount><TotalBytes>" + bytes + "</TotalBytes><IsAlbumShare>false</IsAlbumShare>"
                + "<RequestID>21</RequestID><serviceVersion>0</serviceVersion><TranscodingFileCount>0</TranscodingFileCount>"
                + "<SubscriptionId>" + subscriptionId + "</SubscriptionId>";
    }

    static void assertFault(int code, String answer) {
        assertTrue(answer, answer.startsWith("HTTP/1.1 500"));
        assertEquals(answer, String.valueOf(code), value(answer, "errorCode"));
    }

    static String value(String answer, String element) {
        Matcher matcher = Pattern.compile("<" + element + ">(.*?)</" + element + ">", Pattern.DOTALL).matcher(answer);
        assertTrue(answer, matcher.find());
        return matcher.group(1);
    }

    /** Posts the action as FtcpTransportDevice.sendAction writes it. */
    static String post(String serviceType, String action, String arguments) throws IOException {
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\""
                + " xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">\r\n<s:Body>\r\n<u:" + action + " xmlns:u=\"" + serviceType + "\">\r\n"
                + arguments + "</u:" + action + ">\r\n</s:Body>\r\n</s:Envelope>";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        return exchange("POST /control HTTP/1.1\r\nHOST: " + RECEIVER_IP + ":8387\r\nCONTENT-LENGTH: " + bytes.length
                + "\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\nSOAPACTION: \"" + serviceType + "#" + action + "\"\r\n"
                + "Connection: close\r\n\r\n" + body);
    }

    /** Sends one request and reads the answer to the end of its Content-Length. */
    static String exchange(String request) throws IOException {
        try (Socket socket = new Socket(RECEIVER_IP, 8387)) {
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            out.write(request.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return readMessage(socket.getInputStream());
        }
    }

    /** Reads one HTTP message: its head and as much body as its Content-Length says. */
    static String readMessage(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            all.write(buffer, 0, n);
            String text = all.toString(StandardCharsets.UTF_8.name());
            int headEnd = text.indexOf("\r\n\r\n");
            Matcher length = Pattern.compile("(?i)content-length: *(\\d+)").matcher(text);
            if (headEnd >= 0 && length.find() && all.size() >= headEnd + 4 + Integer.parseInt(length.group(1))) {
                break;
            }
        }
        return all.toString(StandardCharsets.UTF_8.name());
    }

    /** The control point's event server: answers each NOTIFY with 200 and keeps its SID and body. */
    static final class EventSink implements AutoCloseable {
        final ServerSocket server;
        final List<String> notifications = new ArrayList<>();
        final Thread thread;

        EventSink() throws IOException {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            thread = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        String request = readMessage(socket.getInputStream());
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nCONTENT-LENGTH: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        synchronized (notifications) {
                            notifications.add(request);
                        }
                    } catch (IOException e) {
                        // closed
                    }
                }
            }, "EventSink");
            thread.start();
        }

        int port() {
            return server.getLocalPort();
        }

        void await(String sid, String transportStatus) {
            ReplyRecorder.waitFor("event " + transportStatus, () -> {
                synchronized (notifications) {
                    return notifications.stream().anyMatch(n -> n.startsWith("NOTIFY /eventing_1/ ")
                            && n.contains("SID: " + sid) && n.contains("<TransportStatus>" + transportStatus + "</TransportStatus>"));
                }
            }, 5000);
        }

        @Override
        public void close() throws Exception {
            server.close();
            thread.join(2000);
        }
    }
}
