/*
 * Creates a static logger once, at class load, with a fixed tag and category, and keeps a mutable
 * Context field.
 */
package app.fileshare.notify;

import android.content.Context;

import app.util.AppLogger;

import logbuffer.LogConfig;

import logging.LoggerFactory;

public final class FsaCheck {
    public static final AppLogger logger;
    public Context context;

    static {
        LogConfig config = AppLogger.eventLog;
        logger = LoggerFactory.create("CheckExceptionCase", "FSA");
    }
}
