package app.fileshare.notify;

import android.content.Context;

import app.util.Logger2;

import logging.LogConfig;

import loggers.LoggerFactory;

/**
 * Holds the logger tagged "CheckExceptionCase" under the "FSA" group, plus a context field the
 * shown code never assigns.
 */
public final class FsaCheck {
    public static final Logger2 logger;
    public Context context;

    static {
        // The default config is read here, but the logger below is built without it.
        LogConfig config = Logger2.defaultConfig;
        logger = LoggerFactory.create("CheckExceptionCase", "FSA");
    }
}
