package transfer.progress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.edit.ConnectionMode;
import app.session2.SenderItem;
import app.transfer.SharedFileStream;

import com.samsung.android.dalvovex.api.SuspendReason;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;
import com.samsung.android.dalvovex.api.TransferStatusType;

import fendarex.rcf.MessageType;
import fendarex.rcf.RcfSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The sender's resume bookkeeping for one file: a suspension stops the stream at the next chunk
 * and keeps the file open, and the resumed stream sends the file from the position the receiver
 * reports, so that what the receiver keeps plus what is sent again is the file.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderStreamingSessionTest {
    static final int CHUNK = 524288;

    final List<TransferStatusType> statuses = new ArrayList<>();
    final TransferCallback listener = (session, status, details, progress) -> {
        synchronized (statuses) {
            statuses.add(status);
        }
    };

    @Test
    public void aResumedFileIsSentFromTheReceiversPosition() throws Exception {
        byte[] data = new byte[3 * CHUNK + 1000];
        new Random(1).nextBytes(data);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        SharedFileStream stream = new SharedFileStream("test");
        stream.openDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        SenderItem item = new SenderItem(Uri.fromFile(file), "0_", data.length, "a.bin", null, 0, false, file.getPath(),
                stream, ConnectionMode.NONE, 0L);
        SenderStreamingSession streaming = new SenderStreamingSession(6L, "session", item, listener, true);

        // The suspension arrives while the second chunk is written.
        Connection first = new Connection(() -> streaming.setStatus(TransferStatusType.TRANSPORT_SUSPENDED,
                new SuspendStatusDetails(SuspendReason.USER_REQUEST, "")), 2);
        streaming.start(first, 0L);
        assertEquals(2L * CHUNK, streaming.sentBytes);
        assertArrayEquals(Arrays.copyOfRange(data, 0, 2 * CHUNK), first.bytes.toByteArray());
        assertEquals(0, first.flushes);
        assertTrue("the file stays open for the resume", stream.opened);

        // The receiver kept less than was sent (the rest was in flight): it reports its position.
        long position = CHUNK + 12345;
        Connection second = new Connection(null, 0);
        assertTrue(streaming.seek(position));
        streaming.setStatus(TransferStatusType.TRANSPORT_RESUMED, null);
        streaming.send(second);

        assertArrayEquals(Arrays.copyOfRange(data, (int) position, data.length), second.bytes.toByteArray());
        assertEquals(1, second.headers);
        assertEquals(1, second.flushes);
        assertEquals(data.length, streaming.sentBytes);
        synchronized (statuses) {
            assertEquals(TransferStatusType.TRANSPORT_FINISHED, statuses.get(statuses.size() - 1));
        }
    }

    /** The connection of the stream: what it is given, and an action on the n-th data write. */
    static final class Connection implements RcfSession {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final Runnable onWrite;
        final int onWriteNumber;
        int writes;
        int headers;
        int flushes;

        Connection(Runnable onWrite, int onWriteNumber) {
            this.onWrite = onWrite;
            this.onWriteNumber = onWriteNumber;
        }

        @Override
        public boolean writeRaw(int length, byte[] payload) {
            bytes.write(payload, 0, length);
            if (++writes == onWriteNumber) {
                onWrite.run();
            }
            return true;
        }

        @Override
        public void writeHeader() {
            headers++;
        }

        @Override
        public void flush() {
            flushes++;
        }

        @Override
        public void sendAsync(JSONObject message) {
        }

        @Override
        public boolean sendJson(JSONObject data, MessageType type, boolean finished) {
            return true;
        }

        @Override
        public boolean isClosed() {
            return false;
        }

        @Override
        public void shutdown() {
        }
    }
}
