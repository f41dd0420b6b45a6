// Stand-in for a library listener registry (renamed app.listener.ListenerRegistry in the app's
// build): its listeners (app.listener.ListenerCallback), guarded by lock;
// transfer.task.RunnableTask notifies them of a new state.
package app.listener;

import java.util.ArrayList;

public final class ListenerRegistry {
    public final Object lock = new Object();
    public final ArrayList<ListenerCallback> listeners = new ArrayList<>();
}
