package com.samsung.android.aware.service.fileshare.server.inbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import app.fileshare.InboundTransfer;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import fileshare.transfer.ProcessingItem;

import java.io.File;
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

/**
 * A share received without a client messenger is recorded in DownloadedUriProvider: its
 * progress row in content://<package>/progress and the uri of each processed file in /uris. A
 * query on /uris with a selection hands the rows out once and then deletes them from both tables.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedUriProviderTest {
    private static final Uri PROGRESS = Uri.parse("content://com.samsung.android.aware.service/progress");
    private static final Uri URIS = Uri.parse("content://com.samsung.android.aware.service/uris");
    private static final String[] URI_COLUMNS = {"device_id", "inbound_id", "uri", "date"};

    @Test
    public void receivedFilesAreHandedOutOnceThroughUris() throws IOException {
        ReceiverService service = Robolectric.buildService(ReceiverService.class).create().get();
        ContentResolver resolver = service.getContentResolver();
        InboundShareDriver share = new InboundShareDriver(service, "session-23", "Tab",
                new String[] {"a.jpg", "b.txt"}, new int[] {300, 40});
        share.session.deviceId = "device-23";
        InboundTransfer transfer = share.requestSession();
        String[] byInbound = {String.valueOf(transfer.inboundId)};

        // The share's start is written to the progress table.
        ReplyRecorder.waitFor("the progress row", () -> rows(resolver, PROGRESS, null, null, null).size() == 1, 5000);
        List<String[]> progress = rows(resolver, PROGRESS, new String[] {"device_id", "file_name", "total_file_cnt"},
                "inbound_id=?", byInbound);
        assertEquals(1, progress.size());
        assertEquals("device-23", progress.get(0)[0]);
        assertEquals("a.jpg", progress.get(0)[1]);
        assertEquals("2", progress.get(0)[2]);

        // The core reports both files processed: their uris go to the provider.
        File first = share.receiveItem(0);
        File second = share.receiveItem(1);
        List<ProcessingItem> processed = new ArrayList<>();
        processed.add(new ProcessingItem(first.getAbsolutePath(), null));
        processed.add(new ProcessingItem(second.getAbsolutePath(), null));
        share.core.onProcessingItemFinish(share.session, processed);
        // A query without a selection reads the rows without consuming them.
        ReplyRecorder.waitFor("the uri rows", () -> rows(resolver, URIS, URI_COLUMNS, null, null).size() == 2, 5000);
        try (Cursor cursor = resolver.query(URIS, URI_COLUMNS, null, null, null)) {
            assertFalse(cursor.isClosed());
        }

        List<String[]> uris = rows(resolver, URIS, URI_COLUMNS, "inbound_id=?", byInbound);
        assertEquals(2, uris.size());
        // Newest first; each uri reads its file.
        assertEquals(40, size(resolver, Uri.parse(uris.get(0)[2])));
        assertEquals(300, size(resolver, Uri.parse(uris.get(1)[2])));
        assertEquals("device-23", uris.get(0)[0]);
        assertEquals(byInbound[0], uris.get(0)[1]);

        // Handed out once: the rows are gone from both tables.
        assertEquals(0, rows(resolver, URIS, URI_COLUMNS, "inbound_id=?", byInbound).size());
        assertEquals(0, rows(resolver, PROGRESS, new String[] {"inbound_id"}, "inbound_id=?", byInbound).size());
    }

    @Test
    public void aQueryWithoutProjectionHandsOutEveryColumn() {
        ReceiverService service = Robolectric.buildService(ReceiverService.class).create().get();
        ContentResolver resolver = service.getContentResolver();
        InboundShareDriver share = new InboundShareDriver(service, "session-all", "Tab",
                new String[] {"a.jpg"}, new int[] {30});
        InboundTransfer transfer = share.requestSession();
        String[] byInbound = {String.valueOf(transfer.inboundId)};
        List<ProcessingItem> processed = new ArrayList<>();
        processed.add(new ProcessingItem(share.receiveItem(0).getAbsolutePath(), null));
        share.core.onProcessingItemFinish(share.session, processed);
        ReplyRecorder.waitFor("the uri row", () -> rows(resolver, URIS, URI_COLUMNS, null, null).size() == 1, 5000);

        List<String[]> uris = rows(resolver, URIS, null, "inbound_id=?", byInbound);
        assertEquals(1, uris.size());
        assertEquals(5, uris.get(0).length);
        assertEquals(byInbound[0], uris.get(0)[2]);
        assertEquals(0, rows(resolver, URIS, URI_COLUMNS, "inbound_id=?", byInbound).size());
    }

    private static int size(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in.readAllBytes().length;
        }
    }

    private static List<String[]> rows(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] args) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, projection, selection, args, null)) {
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
