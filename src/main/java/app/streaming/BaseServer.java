/*
 * Shared state for a server: name, running flag, start and last-activity times, and timeout.
 * Subclasses supply start, stop and refresh.
 */
package app.streaming;

import app.util.AppLogger;

import logging.LoggerFactory;

public abstract class BaseServer {
    public static final AppLogger LOG = LoggerFactory.getLogger("StandardServerLogger", "UPNP");
    public long lastActivity;
    public boolean running;
    public long startTime;
    public long timeout;
    public String name;

    public abstract void start();

    public abstract void stop();

    public abstract void refresh();
}
