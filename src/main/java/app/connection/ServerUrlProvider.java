package app.connection;

import app.util.AppLogger;
import app.util.FeatureFlags;
import app.util.SdkUtilsKt;
import logging.LoggerFactory;

/**
 * Picks the backend URL from the feature flag or the default.
 */
public final class ServerUrlProvider {

    public static final AppLogger logger = LoggerFactory.getLogger("ServerUrlProvider", "FSA");

    public static String getServerUrl() {
        String server_url_dev = (String) FeatureFlags.flagTwo.a();
        // The flag value is used only on a development device and when q3.i_2.K does not reject
        // it.
        if (!SdkUtilsKt.isDevelopmentDevice() || q3.i_2.K(server_url_dev)) {
            // Runs and tests point the app at a relay on this machine with this property.
            return System.getProperty("fsa.server.url", "https://api.transfer.example");
        }
        logger.logDebug("getServerUrl", "Development server URL: ".concat(server_url_dev));
        return server_url_dev;
    }
}
