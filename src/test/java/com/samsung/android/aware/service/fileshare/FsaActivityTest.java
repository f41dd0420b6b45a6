package com.samsung.android.aware.service.fileshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The trampoline activity hands each client intent, with its extras, to the receiving or the
 * sending service and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FsaActivityTest {

    @Test
    public void handsEachIntentToItsServiceAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        String[][] routes = {
                {"com.samsung.android.aware.service.START_RECEIVING", ReceiverService.class.getName()},
                {"com.samsung.android.aware.service.PREPARE_RECEIVING", ReceiverService.class.getName()},
                {"com.samsung.android.allshare.service.aware.client.CLIENT_CANCEL_RECEIVING", ReceiverService.class.getName()},
                {"com.samsung.android.allshare.service.aware.client.CLIENT_SEND_FILES", SenderService.class.getName()},
                {"com.samsung.android.allshare.service.aware.client.CLIENT_CANCEL_TRANSFER", SenderService.class.getName()},
        };
        for (String[] route : routes) {
            Intent intent = new Intent(route[0]);
            intent.putExtra("requestId", 7L);
            intent.putExtra("shareId", "share-7");
            ActivityController<FsaActivity> controller = Robolectric.buildActivity(FsaActivity.class, intent).create();

            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(route[1], started.getComponent().getClassName());
            assertEquals(route[0], started.getAction());
            assertEquals(7L, started.getLongExtra("requestId", -1));
            assertEquals("share-7", started.getStringExtra("shareId"));
            assertTrue(controller.get().isFinishing());
        }
    }

    @Test
    public void unknownActionStartsNoServiceAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.samsung.android.aware.service.UNKNOWN");
        ActivityController<FsaActivity> controller = Robolectric.buildActivity(FsaActivity.class, intent).create();

        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(controller.get().isFinishing());
    }
}
