/*
 * Holds one eventing service's id, the object that is told about subscription changes, and its
 * subscriptions keyed by sid. The subscriptions map is a raw HashMap that every reader and writer
 * locks on itself. cancelSubscriptions cancels each pending renew timer before clearing the map.
 */
package app.upnp3;

import app.filetransfer.FtdServiceImpl;

import java.util.HashMap;
import java.util.TimerTask;

public final class EventService {
    public final String serviceId;
    public final FtdServiceImpl eventSender;
    public final HashMap subscriptions;

    public EventService(final String serviceId, final FtdServiceImpl eventSender) {
        this.serviceId = serviceId;
        this.eventSender = eventSender;
        subscriptions = new HashMap();
    }

    public Subscription getSubscription(String sid) {
        synchronized (subscriptions) {
            return (Subscription) subscriptions.get(sid);
        }
    }

    public void cancelSubscriptions() {
        synchronized (subscriptions) {
            for (Object subscription : subscriptions.values()) {
                TimerTask task = ((Subscription) subscription).renewTask;
                if (task != null) {
                    task.cancel();
                    ((Subscription) subscription).renewTask = null;
                }
            }
            subscriptions.clear();
        }
    }
}
