package app.upnp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.transfer5.OutboundTransfer;
import app.upnp.UpnpDevice;
import app.util.NetworkSettings;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.AwareDeviceInfo;
import com.samsung.android.dalvovex.api.TransferStatus;

import device.DeviceDescriptor;
import discovery.DiscoveryRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import transfer.state.TransferState;
import upnp.UpnpManager;
import upnp.server.ClientManager;
import upnp.server.NetworkLayer;

/**
 * The receiver announces its FileTransferServer device over SSDP on loopback and the sender's
 * control point finds it for a CLIENT_SEND_FILES, reads its description and capabilities and moves
 * the transfer on. SSDP goes to the unicast loopback address (NetworkSettings), so no multicast
 * delivery is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpnpDiscoveryTest {
    /** Outgoing TCP on loopback leaves from 127.0.0.1, so the sender uses that address. */
    static final String SENDER_IP = "127.0.0.1";
    static final String RECEIVER_IP = "127.0.29.2";
    /** An address where a stand-in device (or nobody) answers on the description port. */
    static final String OTHER_IP = "127.0.29.3";
    static final String KEY = "0123456789abcdef0123456789abcdef";

    final List<Message> senderReplies = new ArrayList<>();
    final List<ServiceController<?>> services = new ArrayList<>();
    int ssdpPort;
    Application app;
    FakeDevice fakeDevice;

    @Before
    public void pointAtLoopback() throws Exception {
        try (DatagramSocket probe = new DatagramSocket(0)) {
            ssdpPort = probe.getLocalPort();
        }
        System.setProperty(NetworkSettings.SSDP_GROUP, "127.0.0.1");
        System.setProperty(NetworkSettings.SSDP_FILESHARE_GROUP, "127.0.0.1");
        System.setProperty(NetworkSettings.SSDP_PORT, String.valueOf(ssdpPort));
        System.setProperty(NetworkSettings.LOCAL_DISCOVERY, "true");
        app = RuntimeEnvironment.getApplication();
        // The receiver schedules its cache clearing with WorkManager when it stops.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // The UPnP stack is process-wide: one an earlier test left running is stopped first.
        if (UpnpManager.upnpModuleFlags != 0) {
            UpnpManager.terminateUpnp(UpnpManager.upnpModuleFlags);
        }
    }

    @After
    public void stopServices() throws Exception {
        if (fakeDevice != null) {
            fakeDevice.close();
        }
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
        // Both stacks stop on background threads; the next test starts them again.
        waitFor(() -> UpnpManager.upnpModuleFlags == 0 && !NetworkLayer.initialized, 10000);
        System.clearProperty(NetworkSettings.SSDP_GROUP);
        System.clearProperty(NetworkSettings.SSDP_FILESHARE_GROUP);
        System.clearProperty(NetworkSettings.SSDP_PORT);
        System.clearProperty(NetworkSettings.LOCAL_DISCOVERY);
    }

    @Test
    public void senderFindsTheAnnouncedReceiverAndReadsItsDescription() throws Exception {
        String alive;
        try (DatagramSocket ssdp = new DatagramSocket(null)) {
            // Bound to the exact address, this socket gets the unicast SSDP datagrams before the
            // app's servers, which are bound to the port on every address.
            ssdp.setReuseAddress(true);
            ssdp.bind(new InetSocketAddress("127.0.0.1", ssdpPort));
            ssdp.setSoTimeout(5000);
            startReceiver(RECEIVER_IP, SENDER_IP);
            alive = receiveNotify(ssdp, "urn:samsung.com:device:FileTransferServer:1");
        }
        assertTrue(alive, alive.contains("NTS: ssdp:alive"));
        assertTrue(alive, alive.contains("LOCATION: http://" + RECEIVER_IP + ":8387/DeviceDescription.xml"));
        UpnpDevice announced = registeredDevice();
        assertTrue(alive, alive.contains("USN: " + announced.udn));

        SenderService sender = startSender(RECEIVER_IP, 11L);
        OutboundTransfer transfer = waitForTransfer(sender, 11L);
        waitFor(() -> announced.udn.equals(transfer.udn), 10000);

        assertEquals(RECEIVER_IP, transfer.targetAddress);
        assertTrue(transfer.isFendarexTransfer);
        assertTrue(transfer.secFsaCap.optBoolean("CustomControl"));
        TransferState state = transfer.stateHolder.currentState;
        assertTrue(String.valueOf(state), state != TransferState.CREATED && state != TransferState.URI_LIST_GENERATED);
        // One process serves its device on every address and port it listens on, so the FTCP list
        // may keep a copy read at the sender's address; the transfer took the one at the
        // receiver's.
        DeviceDescriptor found = null;
        for (DeviceDescriptor device : DiscoveryRegistry.getDiscoveredDevices()) {
            if (announced.udn.equals(device.udn)) {
                found = device;
            }
        }
        assertNotNull(found);
        assertEquals("urn:samsung.com:device:FileTransferServer:1", found.deviceType);
        assertTrue(found.deviceJson.optBoolean("fendarex"));
    }

    @Test
    public void descriptionOfAnotherDeviceTypeIsReadButDoesNotMoveTheTransfer() throws Exception {
        fakeDevice = new FakeDevice(OTHER_IP, description("urn:schemas-upnp-org:device:MediaRenderer:1"));
        SenderService sender = startSender(OTHER_IP, 12L);
        OutboundTransfer transfer = waitForTransfer(sender, 12L);
        waitForDescriptionHandled();

        // The control point read the description, but no listener asked for this device type.
        CpDiscoveryManager controlPoint = UpnpManager.cpDiscovery.cpDiscoveryManager;
        assertEquals(1, controlPoint.deviceList.nodesByUdn.size());
        assertTrue(DiscoveryRegistry.getDiscoveredDevices().isEmpty());
        assertTransferStillSearching(transfer, OTHER_IP);
    }

    @Test
    public void descriptionThatDoesNotParseIsRejected() throws Exception {
        String truncated = description("urn:samsung.com:device:FileTransferServer:1");
        fakeDevice = new FakeDevice(OTHER_IP, truncated.substring(0, truncated.indexOf("<serviceList>")));
        SenderService sender = startSender(OTHER_IP, 13L);
        OutboundTransfer transfer = waitForTransfer(sender, 13L);
        waitForDescriptionHandled();

        assertTrue(UpnpManager.cpDiscovery.cpDiscoveryManager.deviceList.nodesByUdn.isEmpty());
        assertTrue(DiscoveryRegistry.getDiscoveredDevices().isEmpty());
        assertTransferStillSearching(transfer, OTHER_IP);
    }

    @Test
    public void searchThatFindsNobodyKeepsTheTransferWaitingUntilItIsCancelled() throws Exception {
        SenderService sender = startSender(OTHER_IP, 14L);
        OutboundTransfer transfer = waitForTransfer(sender, 14L);
        // The control point's SSDP search ends after its check (2 s) with no device.
        CpDiscoveryManager[] controlPoint = new CpDiscoveryManager[1];
        waitFor(() -> UpnpManager.cpDiscovery != null && (controlPoint[0] = UpnpManager.cpDiscovery.cpDiscoveryManager) != null
                && !controlPoint[0].rescanTasks.isEmpty(), 5000);
        Object firstSearch;
        synchronized (controlPoint[0].rescanTasks) {
            firstSearch = controlPoint[0].rescanTasks.iterator().next();
        }
        // The sender's periodic rescan may start the next search meanwhile; a device the list
        // still holds is checked first, with 3 s between its connection tries.
        waitFor(() -> {
            synchronized (controlPoint[0].rescanTasks) {
                return !controlPoint[0].rescanTasks.contains(firstSearch);
            }
        }, 30000);

        assertTrue(controlPoint[0].deviceList.nodesByUdn.isEmpty());
        assertTransferStillSearching(transfer, OTHER_IP);
        // The sender keeps asking the peer's address for its description.
        assertTrue(sender.outboundManager.rescanning.get());

        Intent cancel = new Intent("com.samsung.android.allshare.service.aware.client.CLIENT_CANCEL_TRANSFER");
        cancel.putExtra("requestId", 14L);
        sender.onStartCommand(cancel, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sender.outboundManager.rescanning.get());
        assertNull(sender.findTransferByRequestId(14L));
        Message last = senderReplies.get(senderReplies.size() - 1);
        assertEquals(1, last.what);
        TransferStatus status = last.getData().getParcelable("transferStatus");
        assertEquals(5, status.transferStatusType);
    }

    /** The request's response went through the control point's handlers. */
    void waitForDescriptionHandled() throws Exception {
        waitFor(() -> fakeDevice.served.get() > 0, 5000);
        waitFor(() -> {
            ClientManager clients = NetworkLayer.clientManager;
            ThreadPoolExecutor handlers = NetworkLayer.callbackHandler.executor;
            synchronized (clients.clients) {
                if (!clients.clients.isEmpty()) {
                    return false;
                }
            }
            return handlers.getActiveCount() == 0 && handlers.getQueue().isEmpty();
        }, 5000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertTransferStillSearching(OutboundTransfer transfer, String targetIp) {
        assertEquals(targetIp, transfer.udn);
        assertFalse(transfer.isFendarexTransfer);
        TransferState state = transfer.stateHolder.currentState;
        assertTrue(String.valueOf(state), state == TransferState.CREATED || state == TransferState.URI_LIST_GENERATED);
    }

    static String description(String deviceType) {
        return "<?xml version=\"1.0\"?>\r\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\" xmlns:sec=\"http://www.sec.co.kr/dlna\">"
                + "<device><deviceType>" + deviceType + "</deviceType>"
                + "<friendlyName>stand-in</friendlyName><UDN>uuid:0e0e0e0e-0000-0000-0000-000000000029</UDN>"
                + "<sec:ProductCap></sec:ProductCap><sec:FsaCap>{\"fendarex\":true}</sec:FsaCap>"
                + "<serviceList><service><serviceType>urn:samsung.com:service:FileTransport:1</serviceType>"
                + "<serviceId>urn:samsung.com:serviceId:FileTransport</serviceId><SCPDURL>FileTransport.xml</SCPDURL>"
                + "<controlURL>/control</controlURL><eventSubURL>/event</eventSubURL></service></serviceList>"
                + "</device></root>";
    }

    /** Answers every HTTP request on the description port with one fixed body. */
    static final class FakeDevice implements AutoCloseable {
        final ServerSocket server;
        final AtomicInteger served = new AtomicInteger();
        final Thread thread;

        FakeDevice(String ip, String body) throws Exception {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(ip, 8387));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            thread = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                        String line;
                        while ((line = in.readLine()) != null && !line.isEmpty()) {
                            // the request head is read and ignored
                        }
                        OutputStream out = socket.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nContent-Length: " + bytes.length
                                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        out.write(bytes);
                        out.flush();
                        served.incrementAndGet();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }, "FakeDevice");
            thread.start();
        }

        @Override
        public void close() throws Exception {
            server.close();
            thread.join(2000);
        }
    }

    UpnpDevice registeredDevice() throws Exception {
        waitFor(() -> UpnpManager.cdDiscovery != null && UpnpManager.cdDiscovery.cdDiscoveryManager != null
                && !UpnpManager.cdDiscovery.cdDiscoveryManager.search.devices.isEmpty(), 5000);
        return (UpnpDevice) UpnpManager.cdDiscovery.cdDiscoveryManager.search.devices.get(0);
    }

    void startReceiver(String localIp, String peerIp) {
        Intent intent = new Intent("com.samsung.android.aware.service.START_RECEIVING");
        intent.setClass(app, ReceiverService.class);
        intent.putExtra("ConnectionType", "wlan");
        intent.putExtra("requestId", 7L);
        intent.putExtra("localIp", localIp);
        intent.putExtra("interfaceName", "wlan0");
        intent.putExtra("peerIp", peerIp);
        intent.putExtra("wlanKey", KEY);
        intent.putExtra("clientMessenger", recorder(new ArrayList<>()));
        ServiceController<ReceiverService> controller = Robolectric.buildService(ReceiverService.class, intent);
        services.add(controller);
        controller.create().startCommand(0, 1);
    }

    SenderService startSender(String targetIp, long requestId) throws Exception {
        File file = new File(app.getFilesDir(), "discovery.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
        Intent intent = new Intent("com.samsung.android.allshare.service.aware.client.CLIENT_SEND_FILES");
        intent.setClass(app, SenderService.class);
        intent.putExtra("deviceInfo", new AwareDeviceInfo("peer", targetIp, 0L));
        intent.putExtra("shareId", "share-" + requestId);
        intent.putExtra("requestId", requestId);
        intent.putExtra("localIp", SENDER_IP);
        intent.putExtra("interfaceName", "WLAN");
        intent.putExtra("transferType", "NORMAL_SHARE");
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(file));
        intent.putParcelableArrayListExtra("uriList", uris);
        intent.putExtra("clientMessenger", recorder(senderReplies));
        Bundle extras = new Bundle();
        extras.putString("wlanKey", KEY);
        intent.putExtra("extras", extras);
        ServiceController<SenderService> controller = Robolectric.buildService(SenderService.class, intent);
        services.add(controller);
        return controller.create().startCommand(0, 1).get();
    }

    OutboundTransfer waitForTransfer(SenderService sender, long requestId) throws Exception {
        OutboundTransfer[] found = new OutboundTransfer[1];
        waitFor(() -> (found[0] = sender.findTransferByRequestId(requestId)) != null, 5000);
        return found[0];
    }

    static String receiveNotify(DatagramSocket socket, String type) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                break;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (text.startsWith("NOTIFY") && text.contains("NT: " + type + "\r\n")) {
                return text;
            }
        }
        throw new AssertionError("no NOTIFY for " + type);
    }

    static void waitFor(BooleanSupplier condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static Messenger recorder(List<Message> into) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                into.add(Message.obtain(msg));
            }
        });
    }
}
