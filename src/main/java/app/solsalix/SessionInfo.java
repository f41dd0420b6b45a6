/*
 * Holds the state of one FTCP session: device, expected item count, file items with open
 * descriptors, progress counters, a cancel flag and transcoding handles. It is built before the
 * remote session exists; FtcpEventHandler.handleResponse assigns sessionId when CreateSession
 * answers. FtcpEventHandler reads fileItems under the fileItems lock and advances currentIndex as
 * items finish. cleanup closes and empties both item lists and is called before release when a
 * session is removed.
 */
package app.solsalix;

import android.os.ParcelFileDescriptor;

import logbuffer.LogConfig;
import logging.LoggerFactory;
import share.description.FileShareItemDescription;
import transcode.FileShareTranscoder;
import app.util.AppLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class SessionInfo {
    public static final AppLogger LOG;
    public String sessionId;
    /**
     * Position of the item now being transferred. FINISHED events increment it, and the session
     * closes once it reaches itemCount with pendingCount 0.
     */
    public int currentIndex;
    public long timestamp;
    public boolean cancelled;
    public int pendingCount;
    public FileShareTranscoder transcodingTask;
    public w2.c transcoding;
    public boolean ready;
    public final String deviceUdn;
    /**
     * Fixed at construction and independent of fileItems.size(); FILE_PROCESSING uses itemCount -
     * 1 as the index of the last item.
     */
    public final int itemCount;
    public final ArrayList<FileShareItemDescription> fileItems;
    public final ArrayList<FileShareItemDescription> transportItems;

    static {
        LogConfig companion = AppLogger.eventLog;
        LOG = LoggerFactory.getLogger("SessionInfo", "FTCP");
    }

    public SessionInfo(String deviceUdn, int itemCount) {
        Intrinsics.checkNotNullParameter(deviceUdn, "DeviceUdn");
        this.deviceUdn = deviceUdn;
        this.itemCount = itemCount;
        this.fileItems = new ArrayList<>();
        this.transportItems = new ArrayList<>();
    }

    /**
     * Closes the descriptor of every item in both lists and then empties them. An IOException on
     * one descriptor is logged and the loop moves on. Each item is expected to carry a non-null
     * fileDescriptor, since checkNotNull throws otherwise.
     */
    public final void cleanup() {
        LOG.logWarning("cleanup", "");
        synchronized (this.fileItems) {
            Iterator<FileShareItemDescription> it = this.fileItems.iterator();
            while (it.hasNext()) {
                try {
                    ParcelFileDescriptor parcelFileDescriptor = it.next().fileDescriptor;
                    Intrinsics.checkNotNull(parcelFileDescriptor);
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    LOG.logWarning("destroy", "failed to close file descriptor");
                }
            }
            this.fileItems.clear();
        }
        synchronized (this.transportItems) {
            Iterator<FileShareItemDescription> it2 = this.transportItems.iterator();
            while (it2.hasNext()) {
                try {
                    ParcelFileDescriptor parcelFileDescriptor2 = it2.next().fileDescriptor;
                    Intrinsics.checkNotNull(parcelFileDescriptor2);
                    parcelFileDescriptor2.close();
                } catch (IOException e2) {
                    LOG.logWarning("destroy", "failed to close file descriptor");
                }
            }
        }
        this.transportItems.clear();
    }
}
