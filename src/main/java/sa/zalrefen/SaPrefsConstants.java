package sa.zalrefen;

import app.config.LogConfig;

import app.util.Logger2;

import app.logging.LoggerFactory;

/**
 * Holds no preference keys itself; its static block only creates the "SASharedPref" logger once.
 */
public abstract class SaPrefsConstants {

    // Not a compile-time constant, so reading it loads this class.
    public static final int LOAD_MARKER;

    static {
        LOAD_MARKER = 0;
        LogConfig config = Logger2.eventLog;
        LoggerFactory.getLogger("SASharedPref", "UTILS");
    }
}
