package testutil;

import android.content.Context;

import app.fileshare.InboundTransfer;
import app.filetype.SharingUtils;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import fileshare.transfer.FileShareDeviceSessionInfo;
import fileshare.transfer.ItemDescriptor;
import fileshare.transfer.TransferHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.FutureTask;

/**
 * Plays the receiving transfer core for one incoming share, without a peer: it makes the calls a
 * core makes on the TransferHost that ReceiverService hands to its receivers (session request
 * from the core's own thread, item request, item finish, transfer finished). The received files
 * are written where the core saves them (the default save folder).
 */
public final class InboundShareDriver {
    public final ReceiverService service;
    public final TransferHost core;
    public final FileShareDeviceSessionInfo session = new FileShareDeviceSessionInfo();
    public final String[] names;
    public final int[] sizes;

    public InboundShareDriver(ReceiverService service, String sessionId, String sender, String[] names, int[] sizes) {
        this.service = service;
        this.core = service.callbacksRef.get();
        this.names = names;
        this.sizes = sizes;
        long total = 0;
        for (int size : sizes) {
            total += size;
        }
        session.sessionId = sessionId;
        session.deviceName = sender;
        session.peerId = "peer-" + sessionId;
        session.ipAddress = "127.0.0.1";
        session.totalCount = names.length;
        session.totalSize = total;
        session.transportDescription = names[0];
    }

    /** The core asks to create the session and blocks until the service takes it. */
    public InboundTransfer requestSession() {
        FutureTask<Boolean> answer = new FutureTask<>(() -> core.onCreateSessionRequest(session));
        Thread coreThread = new Thread(answer, "core-" + session.sessionId);
        coreThread.setDaemon(true);
        coreThread.start();
        ReplyRecorder.waitFor("the session to be accepted", answer::isDone, 10000);
        try {
            if (!answer.get()) {
                throw new AssertionError("session declined");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return service.findInbound(session.sessionId);
    }

    /** The core reports bytes of item i received so far. */
    public void progress(int i, long bytes) {
        ItemDescriptor item = new ItemDescriptor();
        item.id = i;
        item.name = names[i];
        item.length = sizes[i];
        item.downloadedSize = bytes;
        core.onTransferItemAccepted(session, item);
    }

    /** The core receives item i completely: request, then finish with its saved path. */
    public File receiveItem(int i) {
        Context context = service.getApplicationContext();
        File dir = new File(SharingUtils.getDefaultSavePath(context));
        dir.mkdirs();
        File file = new File(dir, names[i]);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[sizes[i]]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ItemDescriptor item = new ItemDescriptor();
        item.id = i;
        item.name = names[i];
        item.length = sizes[i];
        core.onTransferItemRequest(session, item);
        ItemDescriptor done = new ItemDescriptor();
        done.id = i;
        done.name = names[i];
        done.length = sizes[i];
        done.downloadedSize = sizes[i];
        done.targetUrl = file.getAbsolutePath();
        core.onTransferItemFinish(session, done);
        session.processingSuccessfulFileCount++;
        session.successCount++;
        return file;
    }

    /** The core fails item i: it finishes with no saved path. */
    public void failItem(int i) {
        ItemDescriptor item = new ItemDescriptor();
        item.id = i;
        item.name = names[i];
        item.length = sizes[i];
        core.onTransferItemRequest(session, item);
        core.onTransferItemFinish(session, item);
        session.processingFailedFileCount++;
    }

    /** The core reports the transfer finished. */
    public void finish() {
        core.onTransferFinished(session);
    }
}
