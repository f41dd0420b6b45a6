package app.util;

import logging.LoggerFactory;

/**
 * Where a received item is written: straight to the shared folder, to the transfer's cache folder
 * (moved to the shared folder once accepted), or to the app's scoped external folder. value is the
 * number stored in the saved transfer item JSON.
 */
public enum StorageScope {
    SHARED(0),
    CACHE(1),
    SCOPED(2);

    /** The companion object the build merged into the logger factory group. */
    public static final LoggerFactory instance = new LoggerFactory(0);

    public final int value;

    StorageScope(int value) {
        this.value = value;
    }
}
