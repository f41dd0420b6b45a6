package utils;

import android.content.Context;
import android.os.PowerManager;

import app.util.AppLogger;

import logging.LoggerFactory;

/**
 * One partial wake lock, not reference counted: acquire keeps the CPU running while a transfer is
 * set up or runs, release lets it go (a release without a held lock does nothing).
 */
public final class WakeLockHelper {
    public static final AppLogger LOG = LoggerFactory.create("WakeLockHelper", "FSA");

    public final PowerManager.WakeLock wakeLock;
    public final String tag;

    public WakeLockHelper(Context context, String tag) {
        this.tag = tag;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = powerManager != null ? powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag) : null;
        if (lock != null) {
            lock.setReferenceCounted(false);
        }
        this.wakeLock = lock;
    }

    public final synchronized void acquire() {
        if (this.wakeLock == null) {
            LOG.logError("acquire", "no wake lock for " + this.tag);
            return;
        }
        if (!this.wakeLock.isHeld()) {
            this.wakeLock.acquire();
            LOG.logInfoVerbose("acquire", this.tag + " acquired");
        }
    }

    public final synchronized void release() {
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
            LOG.logInfoVerbose("release", this.tag + " released");
        }
    }
}
