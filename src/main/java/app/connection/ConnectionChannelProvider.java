/*
 * Picks the SessionInfo channel for connections: a feature flag's value is used only on a
 * development device and only when it differs from DEFAULT, every other case returns DEFAULT, and
 * choosing the test channel is logged at debug level.
 */
package app.connection;

import app.util.AppLogger;
import app.util.FeatureFlags;
import app.util.SdkUtilsKt;
import app.util.SessionInfo;

import logging.LoggerFactory;

/**
 * Provides the connection channel; a test channel is only used on development devices.
 */
public final class ConnectionChannelProvider {

    public static final AppLogger logger = LoggerFactory.getLogger("ConnectionChannelProvider", "FSA");

    public static SessionInfo getConnectionChannel() {
        SessionInfo channel = (SessionInfo) FeatureFlags.flagThree.getValue();
        if (SdkUtilsKt.isDevelopmentDevice() && channel != SessionInfo.DEFAULT) {
            logger.logDebug("getConnectionChannel", "Using the test connection channel : " + channel);
            return channel;
        }
        return SessionInfo.DEFAULT;
    }
}
