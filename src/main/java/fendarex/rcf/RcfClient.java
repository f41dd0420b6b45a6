package fendarex.rcf;

import com.samsung.android.dalvovex.api.ConnectionProperty;

import app.events.UserSession;
import app.fileshare.TransferPipe;
import app.util.AppLogger;
import logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

public final class RcfClient {
    public final Object stateLock = new Object();
    public UserSession connection;

    public final ArrayBlockingQueue<byte[]> queue = new ArrayBlockingQueue<>(12);
    public PropertyListener listener;

    public final Object listLock = new Object();
    public final ArrayList<ConnectionProperty> pending = new ArrayList<>();
    public static final AppLogger LOG = LoggerFactory.create("RcfClient", "FENDAREX");

    public final TransferPipe callback = new TransferPipe(22, this);
    public ConnectionPropertyListener propertyListener;

    public final boolean isConnected() {
        return this.connection != null;
    }

    public final void disconnect() {
        synchronized (this.stateLock) {
            if (this.connection != null) {
                this.connection = null;
                LOG.logInfoVerbose("disconnect", "Client disconnected!");
            }
        }
    }

    public final void attachListener(PropertyListener listener) {
        synchronized (this.listLock) {
            this.listener = listener;
            Iterator<ConnectionProperty> iterator = this.pending.iterator();
            while (iterator.hasNext()) {
                ConnectionProperty connectionProperty = iterator.next();
                listener.onProperty(connectionProperty);
            }
            this.pending.clear();
        }
    }
}
