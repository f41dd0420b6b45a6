/*
 * Each socket event is handed to the owning session's executor, so the work is queued there
 * instead of running inside the callback. The kind fixed at construction picks which task runs.
 */
package app.events;

import emitter.SocketListener;

import upnp.server.TaskRunnable;

public final class EventForwarder
        implements SocketListener {
    public final int kind;
    public final CloudSession owner;

    public EventForwarder(CloudSession owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object[] args) {
        CloudSession cloudSession = this.owner;
        cloudSession.getClass();

        // Listener kinds do not match task kinds: 1 runs EventTask kind 0, 2 runs kind 2, and any
        // value other than 0–2 runs kind 1.
        switch (kind) {
            case 0:
                cloudSession.executor.execute(new TaskRunnable(17, cloudSession));
                break;
            case 1:
                cloudSession.executor.execute(new EventTask(cloudSession,args, 0));
                break;
            case 2:
                cloudSession.executor.execute(new EventTask(cloudSession,args,2));
                break;
            default:
                cloudSession.executor.execute(new EventTask(cloudSession,args,1));
                break;


        }
    }

}
