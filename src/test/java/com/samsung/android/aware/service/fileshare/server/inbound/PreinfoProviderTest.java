package com.samsung.android.aware.service.fileshare.server.inbound;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import app.fileshare.ActionRunnable;
import app.fileshare.notify.TransferCallbacks;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.TranscodingStatus;

import fileshare.transfer.ItemDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.InboundShareDriver;
import testutil.ReplyRecorder;

import transcode.TranscodingState;

/**
 * Without a client messenger, the sender's preview (thumbnails) and the transcoding states of
 * a share are recorded in PreinfoProvider, content://com.samsung.android.aware.service.preinfo/
 * preview and /transcoding, keyed by the request id.
 */
@RunWith(RobolectricTestRunner.class)
public class PreinfoProviderTest {
    private static final Uri PREVIEW = Uri.parse("content://com.samsung.android.aware.service.preinfo/preview");
    private static final Uri TRANSCODING = Uri.parse("content://com.samsung.android.aware.service.preinfo/transcoding");

    @Test
    public void previewAndTranscodingRowsAreReadBack() throws IOException {
        ReceiverService service = Robolectric.buildService(ReceiverService.class).create().get();
        ContentResolver resolver = service.getContentResolver();
        InboundShareDriver share = new InboundShareDriver(service, "session-24", "Tab",
                new String[] {"clip.mp4", "b.jpg"}, new int[] {100, 10});
        share.session.requestId = 2424L;
        share.requestSession();
        String[] byRequest = {"2424"};

        // The core has the sender's preview: one thumbnail on disk, one that never came.
        File thumbnail = new File(service.getCacheDir(), "2424_1.jpg");
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            out.write(new byte[16]);
        }
        ArrayList<ItemDescriptor> previews = new ArrayList<>();
        previews.add(preview(thumbnail.getAbsolutePath(), "video/mp4"));
        previews.add(preview(new File(service.getCacheDir(), "2424_2.jpg").getAbsolutePath(), "image/jpeg"));
        share.core.onTransferPreviewFinish(share.session, previews, false);
        ReplyRecorder.waitFor("the preview rows", () -> rows(resolver, PREVIEW, byRequest).size() == 2, 5000);

        List<String[]> rows = rows(resolver, PREVIEW, byRequest);
        // Newest first: the missing thumbnail has no uri (status 6), the present one is readable (4).
        assertEquals("6", rows.get(0)[2]);
        assertEquals("null", rows.get(0)[3]);
        assertEquals("image/jpeg", rows.get(0)[4]);
        assertEquals("4", rows.get(1)[2]);
        try (InputStream in = resolver.openInputStream(Uri.parse(rows.get(1)[3]))) {
            assertEquals(16, in.readAllBytes().length);
        }
        assertEquals("video/mp4", rows.get(1)[4]);
        assertEquals("2", rows.get(1)[5]);

        // The transcoding engine starts on the share, as the FTD transport reports it.
        TranscodingState state = new TranscodingState();
        state.status = TranscodingStatus.TranscodingStatusType.STARTED;
        state.percent = 30;
        TransferCallbacks callbacks = service.callbacksRef.get();
        callbacks.eventHandler.post(new ActionRunnable(callbacks, share.session, state, 27));
        ReplyRecorder.waitFor("the transcoding row", () -> rows(resolver, TRANSCODING, byRequest).size() == 1, 5000);

        String[] transcoding = rows(resolver, TRANSCODING, byRequest).get(0);
        assertEquals("2424", transcoding[1]);
        assertEquals("30", transcoding[3]);
        assertEquals("1", transcoding[4]);
        // Reading does not consume them.
        assertEquals(2, rows(resolver, PREVIEW, byRequest).size());
        // A row's own uri, as insert hands it out, deletes that row alone.
        Uri newest = Uri.withAppendedPath(PREVIEW, rows(resolver, PREVIEW, byRequest).get(0)[0]);
        assertEquals(1, resolver.delete(newest, null, null));
        assertEquals(1, rows(resolver, PREVIEW, byRequest).size());
    }

    private static ItemDescriptor preview(String path, String mimeType) {
        ItemDescriptor item = new ItemDescriptor();
        item.targetUrl = path;
        item.type = mimeType;
        return item;
    }

    private static List<String[]> rows(ContentResolver resolver, Uri uri, String[] requestId) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, null, "request_id=?", requestId, null)) {
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
