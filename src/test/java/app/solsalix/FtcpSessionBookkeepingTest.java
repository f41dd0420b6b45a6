package app.solsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.solsalix.server.FtcpTransferManager;
import app.util.CpArgument;

import device.DeviceDescriptor;

import errors.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import share.description.FileShareItemDescription;

/**
 * How the sender's FTCP profile keeps its sessions: events from the receiver's device before and
 * after the CreateSession answer, which item a FINISHED event completes, and the streaming entries
 * of the items it serves.
 */
@RunWith(RobolectricTestRunner.class)
public class FtcpSessionBookkeepingTest {
    static final String UDN = "uuid:0e0e0e0e-0000-0000-0000-000000000007";

    FtcpProfile profile;
    FtcpEventHandler events;

    @Before
    public void createProfile() {
        profile = new FtcpProfile(RuntimeEnvironment.getApplication());
        events = profile.workerHandler;
    }

    @After
    public void stopEvents() throws Exception {
        events.backgroundExecutor.shutdown();
        events.backgroundExecutor.awaitTermination(5, TimeUnit.SECONDS);
        ProgressHandlerThread.statusQueue.clear();
    }

    @Test
    public void eventsBeforeTheCreateSessionAnswerWaitForIt() {
        FtcpTransportDevice device = new FtcpTransportDevice(new DeviceDescriptor(UDN, "peer", "127.0.7.2", 8387, "127.0.0.1",
                "aware_data0", "", "", null, null, "urn:samsung.com:device:FileTransferServer:1", "", "", "", null,
                new ArrayList(), new ArrayList(), "", EnumSet.noneOf(devicetype.DeviceTypeFlag.class)), new FtcpTransferManager(), events);
        device.eventListener = events;

        // The first READY_FOR_TRANSPORT of a session whose CreateSession answer hasn't come is dropped.
        device.parseEventNotification(notification("S1:READY_FOR_TRANSPORT"));
        assertTrue(events.pendingEvents.isEmpty());
        // Later events of sessions the handler doesn't know yet are kept; a status without a
        // session id is not an event.
        device.parseEventNotification(notification("S1:READY_FOR_TRANSPORT"));
        device.parseEventNotification(notification("S2:FINISHED"));
        device.parseEventNotification(notification("S3-READY_FOR_TRANSPORT"));
        assertEquals(Arrays.asList("S1:READY_FOR_TRANSPORT", "S2:FINISHED"), values(events.pendingEvents));

        // The answer makes S1 known, completes the waiting action and replays only S1's events.
        CancelAction create = new CancelAction("CreateSession");
        create.actionId = 5;
        create.sessionInfo = new SessionInfo(UDN, 1);
        profile.actionHandlers.add(create);
        events.handleResponse(5, "CreateSession", "S1", ErrorCode.AS_SUCCESS);

        assertSame(create.sessionInfo, events.findSession("S1"));
        assertEquals(ErrorCode.AS_SUCCESS, create.result);
        assertEquals(Arrays.asList("S2:FINISHED"), values(events.pendingEvents));
    }

    @Test
    public void finishedCompletesOnlyTheItemBeingSent() {
        SessionInfo session = new SessionInfo(UDN, 2);
        session.sessionId = "S1";
        session.fileItems.add(item("ftcp_url_10_"));
        session.fileItems.add(item("ftcp_url_11_"));
        events.sessions.add(session);

        // FINISHED for an item other than the current one (e.g. a late event) changes nothing.
        events.handleEvent(UDN, "S1", finished("http://127.0.0.1:54321/ftcp_url_11_"));
        assertEquals(0, session.currentIndex);
        events.handleEvent(UDN, "S1", finished("http://127.0.0.1:54321/ftcp_url_10_"));
        assertEquals(1, session.currentIndex);
        events.handleEvent(UDN, "S1", finished("http://127.0.0.1:54321/ftcp_url_11_"));
        assertEquals(2, session.currentIndex);
    }

    @Test
    public void anItemIsStreamedOncePerSessionAndDevice() {
        FileShareItemDescription item = item("ftcp_url_10_");
        assertTrue(profile.addUriToStreamingSession("S1", UDN + "+aware_data0", item));
        // The same source again in that session only refreshes its url and size: no second send.
        item.streamingUrl = "ftcp_url_12_";
        item.fileLength = 7;
        assertFalse(profile.addUriToStreamingSession("S1", UDN + "+aware_data0", item));
        assertEquals(1, profile.streamingSessions.size());
        StreamingSessionInfo entry = (StreamingSessionInfo) profile.streamingSessions.get(0);
        assertEquals("ftcp_url_12_", entry.streamingUrl);
        assertEquals(7, entry.fileSize);
        // Another session sends it on its own.
        assertTrue(profile.addUriToStreamingSession("S2", UDN + "+aware_data0", item));

        // Erasing a session matches the device by its UDN, whatever interface it was found on.
        profile.eraseStreamingSession(UDN, "S1");
        assertEquals(1, profile.streamingSessions.size());
        assertEquals("S2", ((StreamingSessionInfo) profile.streamingSessions.get(0)).sessionId);
    }

    static FileShareItemDescription item(String streamingUrl) {
        FileShareItemDescription item = new FileShareItemDescription();
        item.sourceUri = Uri.parse("file:///sdcard/" + streamingUrl);
        item.streamingUrl = streamingUrl;
        item.itemName = streamingUrl + ".bin";
        item.fileLength = 5;
        return item;
    }

    static ArrayList<CpArgument> finished(String itemUri) {
        return new ArrayList<>(Arrays.asList(new CpArgument("ItemUri", itemUri), new CpArgument("TransportStatus", "S1:FINISHED")));
    }

    static String notification(String transportStatus) {
        return "<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\"><e:property><TransportStatus>" + transportStatus
                + "</TransportStatus></e:property></e:propertyset>";
    }

    static List<String> values(List<CpArgument> arguments) {
        List<String> values = new ArrayList<>();
        for (CpArgument argument : arguments) {
            values.add(argument.value);
        }
        return values;
    }
}
