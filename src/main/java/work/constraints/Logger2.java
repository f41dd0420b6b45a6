package work.constraints;

import android.util.Log;

/**
 * Level-filtered wrapper over android.util.Log; messages below logLevel are dropped.
 */
public final class Logger2 {
    public static volatile Logger2 instance;
    public static final Object LOCK = new Object();
    public final int logLevel;

    /**
     * @param logLevel Log level.
     */
    public Logger2(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Lazily creates a DEBUG-level logger under LOCK, so concurrent first calls share one
     * instance.
     */
    public static Logger2 getInstance() {
        synchronized (LOCK) {
            if(instance == null) {
                instance = new Logger2(Log.DEBUG);
            }
            return instance;
        }
    }

    /**
     * @param tag Name of the log tag.
     * @param message Log message.
     */
    public final void debug(String tag, String message) {
        // With the default DEBUG level every call from debug upward is logged; a higher level
        // drops the lower calls.
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    /**
     * @param tag Name of the log tag.
     * @param message Log message.
     */
    public final void info(String tag, String message) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    /**
     * @param tag Name of the log tag.
     * @param message Log message.
     */
    public final void warn(String tag, String message) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    /**
     * @param tag Name of the log tag.
     * @param message Log message
     */
    public final void error(String tag, String message) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    /**
     * @param tag Name of the log tag.
     * @param message Log message.
     * @param throwable The throwable to be logged.
     */
    public final void error(
            String tag,
            String message,
            Throwable throwable) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, message, throwable);
        }
    }

    /**
     * @param tag The class name.
     * @return A tag prefix.
     */
    public static String tagWithPrefix(String tag) {
        // Android log tags were limited to 23 characters on older releases, so the tag is capped.
        int maxLength = 23;
        int tagLength = tag.length();
        StringBuilder tagBuilder = new StringBuilder(maxLength);
        tagBuilder.append("WM-");
        // Keeps at most 20 characters of the name after the 3-character prefix, e.g. a
        // 30-character name gives "WM-" plus its first 20 characters, 23 in total.
        if (tagLength >= (maxLength - 3)) {
            tagBuilder.append(tag.substring(0, maxLength - 3));
        } else {
            tagBuilder.append(tag);
        }
        return tagBuilder.toString();
    }
}
