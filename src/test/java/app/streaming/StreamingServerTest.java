package app.streaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.edit.ConnectionMode;
import app.solsalix.server.FtcpTransferManager;
import app.util.StorageScope;

import fileshare.transfer.ItemDescriptor;

import ftd.streaming.StreamingClientManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.KeyGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import upnp.UpnpManager;

/**
 * The sender's FTCP streaming server (port 54321 and up) serves each registered item on a GET of
 * its stream key, and the receiver's streaming client stores what it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamingServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    FtcpTransferManager server;
    int port;

    @Before
    public void startServer() throws Exception {
        UpnpManager.initializeNetworkLayer("lo", "127.0.0.1");
        StreamingManager.INSTANCE.init();
        server = new FtcpTransferManager();
        server.serverConfig = StreamingManager.startServers(server);
        port = server.getServerPort("127.0.0.1");
    }

    @After
    public void stopServer() throws Exception {
        server.stopStreamingServer();
        StreamingManager.INSTANCE.terminate();
    }

    byte[] register(String url, int size) throws IOException {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 7 + i / 251);
        }
        File file = tmp.newFile(url + ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        server.addFilePath("session-1", "uuid:peer", pfd, Uri.fromFile(file), url, file.getName(), size, ConnectionMode.NONE);
        return data;
    }

    static byte[] exchange(int port, String request) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            out.write(request.getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                all.write(buf, 0, n);
            }
            return all.toByteArray();
        }
    }

    static int headerEnd(byte[] reply) {
        for (int i = 0; i + 3 < reply.length; i++) {
            if (reply[i] == '\r' && reply[i + 1] == '\n' && reply[i + 2] == '\r' && reply[i + 3] == '\n') {
                return i + 4;
            }
        }
        return -1;
    }

    @Test
    public void getOfStreamKeyReturnsWholeFileWithItsLength() throws Exception {
        // More than one 512 KiB write, so the acknowledged-write loop runs several times.
        byte[] data = register("ftcp_url_10_", 1_300_000);

        byte[] reply = exchange(port, "GET /ftcp_url_10_ HTTP/1.1\r\nHOST: 127.0.0.1\r\nCONNECTION: close\r\n\r\n");

        int body = headerEnd(reply);
        String head = new String(reply, 0, body, StandardCharsets.US_ASCII);
        assertTrue(head, head.startsWith("HTTP/1.1 200"));
        assertTrue(head, head.toUpperCase().contains("CONTENT-LENGTH: 1300000"));
        byte[] received = new byte[reply.length - body];
        System.arraycopy(reply, body, received, 0, received.length);
        assertArrayEquals(data, received);
    }

    @Test
    public void unknownStreamKeyAndMissingHostAreRefused() throws Exception {
        register("ftcp_url_12_", 1000);

        // An unknown key closes the connection without a reply.
        assertEquals(0, exchange(port, "GET /ftcp_url_99_ HTTP/1.1\r\nHOST: 127.0.0.1\r\n\r\n").length);

        // HTTP/1.1 without a Host header is a bad request.
        byte[] reply = exchange(port, "GET /ftcp_url_12_ HTTP/1.1\r\nCONNECTION: close\r\n\r\n");
        String text = new String(reply, StandardCharsets.US_ASCII);
        assertTrue(text, text.startsWith("HTTP/1.1 400"));
    }

    @Test
    public void streamingClientStoresTheItemInTheSharedFolder() throws Exception {
        byte[] data = register("ftcp_url_13_", 700_000);
        File shared = tmp.newFolder("shared");
        KeyGenerator keys = KeyGenerator.getInstance("AES");
        keys.init(128);
        StreamingClientManager client = new StreamingClientManager(keys.generateKey());
        ItemDescriptor item = new ItemDescriptor();
        item.name = "photo.jpg";
        item.length = data.length;
        item.sourceUrl = "http://127.0.0.1:" + port + "/ftcp_url_13_";
        item.nonDestructiveEditType = ConnectionMode.NONE;

        client.startSession("session-1", item, StorageScope.SHARED, shared.getPath(), tmp.newFolder("cache").getPath());

        File stored = new File(shared, "photo.jpg");
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !(stored.length() == data.length && client.sessions.isEmpty())) {
            Thread.sleep(20);
        }
        assertArrayEquals(data, Files.readAllBytes(stored.toPath()));
        assertTrue(client.sessions.isEmpty());
    }
}
