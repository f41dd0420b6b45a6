/*
 * Holds the ServerControl whose entry list ControlResponseHandler leaves when a response arrives;
 * a null list is rejected at construction, and the logger uses the UPNP tag.
 */
package app.upnp.control;

import logbuffer.LogConfig;

import app.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import logging.LoggerFactory;

import upnp.subscription.ServerControl;

public final class ControlRequestor {
    public static final AppLogger LOG;
    public final ServerControl controlInfoList;

    public ControlRequestor(ServerControl controlInfoList) {
        Intrinsics.checkNotNullParameter(controlInfoList, "controlInfoList");
        this.controlInfoList = controlInfoList;
    }

    static {
        LogConfig eventLogConfig = AppLogger.eventLog;
        LOG = LoggerFactory.createLogger("ControlRequestor", "UPNP");
    }
}
