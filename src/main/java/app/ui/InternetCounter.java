package app.ui;

import app.connection.ConnectionInfo;
import app.connection.NetworkStateHandler;
import app.util.AppLogger;

import java.util.HashSet;

import logging.LoggerFactory;

/**
 * The internet (relay) connections that the transfers of one service hold, one entry per
 * request, each tagged with the service's tag. ConnectionManager adds and removes the entries;
 * the set is the lock for both.
 */
public final class InternetCounter {
    public final String tag;
    public final NetworkStateHandler listener;
    public final AppLogger logger;
    public final HashSet<ConnectionInfo> connections = new HashSet<>();

    public InternetCounter(String tag, NetworkStateHandler listener) {
        this.tag = tag;
        this.listener = listener;
        this.logger = LoggerFactory.create("InternetManager", "FSA", tag);
    }

    /**
     * The number of internet connections of this service.
     */
    public final int connectionCount() {
        synchronized (this.connections) {
            int count = 0;
            for (ConnectionInfo connection : this.connections) {
                if (this.tag.equals(connection.tag)) {
                    count++;
                }
            }
            return count;
        }
    }
}
