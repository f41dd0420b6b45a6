/*
 * Holds only a static logger tagged with this class's name. ReceiverActionFactory logs
 * START_RECEIVING problems through it.
 */
package app.dalvovex.receiver;

import logbuffer.LogConfig;
import logging.LoggerFactory;
import app.util.AppLogger;

public final class StartReceiverActionFactory {
    public static final AppLogger logger;

    static {
        LogConfig logConfig = AppLogger.eventLog;
        logger = LoggerFactory.create("StartReceiverActionFactory", "FSA");
    }
}
