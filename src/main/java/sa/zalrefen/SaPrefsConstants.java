package sa.zalrefen;

import logbuffer.LogConfig;

import app.util.AppLogger;

import logging.LoggerFactory;

/**
 * Holds no preference keys itself; its static block only creates the "SASharedPref" logger once.
 */
public abstract class SaPrefsConstants {

    // Not a compile-time constant, so reading it loads this class.
    public static final int LOAD_MARKER;

    static {
        LOAD_MARKER = 0;
        LogConfig config = AppLogger.eventLog;
        LoggerFactory.getLogger("SASharedPref", "UTILS");
    }
}
