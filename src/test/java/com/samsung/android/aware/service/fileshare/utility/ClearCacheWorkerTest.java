package com.samsung.android.aware.service.fileshare.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.room.Room;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.transfer.FileUtils;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.SuspendReason;
import com.samsung.android.dalvovex.api.SuspendStatusDetails;

import fileshare.transfer.CacheFolderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import testutil.InboundShareDriver;
import testutil.ReplyRecorder;

/**
 * When ReceiverService stops it schedules ClearCacheWorker (unique work "ClearCacheWork", six
 * hours later). The worker asks to be retried while a receiver runs; once none runs it deletes the
 * cache folders that receives left behind and their saved share state.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheWorkerTest {
    private static final long REQUEST_ID = 2626L;

    @Rule
    public TemporaryFolder deviceCache = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("fileshare.cacheFolder");
    }

    @Test
    public void retriesWhileReceiverRunsThenClearsCacheAndSavedState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("fileshare.cacheFolder", deviceCache.getRoot().getAbsolutePath());
        // The worker runs on a background thread, as on a device: Room refuses the main thread.
        ExecutorService workerThread = Executors.newSingleThreadExecutor();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(workerThread).build());
        WorkManager workManager = WorkManager.getInstance(app);
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        TransferStateDb states = Room.databaseBuilder(app, TransferStateDb.class, "transfer_state.db").build();

        // A share is received into the cache folder, as the transport does, and then suspended:
        // its state is saved for a resume.
        ServiceController<ReceiverService> first = Robolectric.buildService(ReceiverService.class).create();
        ReceiverService service = first.get();
        InboundShareDriver share = new InboundShareDriver(service, "session-26", "Tab", new String[] {"v.mp4"}, new int[] {64});
        share.session.requestId = REQUEST_ID;
        share.requestSession();
        File cacheFolder = new File(FileUtils.getCacheFolder(REQUEST_ID, app));
        assertTrue(cacheFolder.mkdirs());
        writePartialFile(new File(cacheFolder, "v.mp4"));
        CacheFolderUtils.saveCacheFolder(REQUEST_ID, app);
        share.core.onTransferSuspended(share.session, new SuspendStatusDetails(SuspendReason.NETWORK_ERROR, "lost"));
        ReplyRecorder.waitFor("the saved share state", () -> savedStates(states) == 1, 5000);

        // The receiver stops: the clearing is scheduled.
        first.destroy();
        UUID scheduled = awaitClearCacheWork(workManager, null);
        assertEquals(TimeUnit.HOURS.toMillis(6), workManager.getWorkInfoById(scheduled).get().getInitialDelayMillis());

        // Six hours later a receiver runs again: the worker asks to be retried and clears nothing.
        ServiceController<ReceiverService> second = Robolectric.buildService(ReceiverService.class).create();
        driver.setInitialDelayMet(scheduled);
        WorkInfo retried = awaitWork(workManager, scheduled,
                // The attempt is counted once the worker runs; its outcome follows.
                info -> info.getRunAttemptCount() == 1 && info.getState() != WorkInfo.State.RUNNING);
        assertEquals(WorkInfo.State.ENQUEUED, retried.getState());
        assertTrue(new File(cacheFolder, "v.mp4").exists());
        assertEquals(1, savedStates(states));

        // That receiver stops too: the clearing is scheduled anew and, once it runs, the folder,
        // its record and the saved state are gone.
        second.destroy();
        UUID rescheduled = awaitClearCacheWork(workManager, scheduled);
        // The waiting retry was replaced.
        assertEquals(1, workManager.getWorkInfosForUniqueWork("ClearCacheWork").get().size());
        driver.setInitialDelayMet(rescheduled);
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(workManager, rescheduled, info -> info.getState().isFinished()).getState());
        assertFalse(cacheFolder.exists());
        assertTrue(CacheFolderUtils.getCacheFolders(app).isEmpty());
        assertEquals(0, savedStates(states));
        states.close();
        workerThread.shutdown();
    }

    /** Waits for the stop (off the main thread) to enqueue ClearCacheWork other than previous. */
    private static UUID awaitClearCacheWork(WorkManager workManager, UUID previous) {
        UUID[] found = new UUID[1];
        ReplyRecorder.waitFor("ClearCacheWork to be enqueued", () -> {
            try {
                List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork("ClearCacheWork").get();
                for (WorkInfo info : infos) {
                    if (!info.getId().equals(previous) && info.getState() == WorkInfo.State.ENQUEUED) {
                        found[0] = info.getId();
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 20000);
        return found[0];
    }

    /** Waits for the worker, on its own thread, to bring the work to the condition. */
    private static WorkInfo awaitWork(WorkManager workManager, UUID id, Predicate<WorkInfo> condition) {
        WorkInfo[] found = new WorkInfo[1];
        ReplyRecorder.waitFor("the worker to run", () -> {
            try {
                found[0] = workManager.getWorkInfoById(id).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return condition.test(found[0]);
        }, 10000);
        return found[0];
    }

    /** Saved share states of the request in the app's transfer_state.db. */
    private static int savedStates(TransferStateDb states) {
        try (Cursor cursor = states.getOpenHelper().getReadableDatabase().query(
                "SELECT requestId FROM InboundInfoState WHERE requestId = ?", new Object[] {REQUEST_ID})) {
            return cursor.getCount();
        }
    }

    private static void writePartialFile(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[32]);
        }
    }
}
