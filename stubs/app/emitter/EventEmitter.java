// Stand-in for socket.io's Emitter (its readable name in the app's build): listeners by event name.
package app.emitter;

import emitter.SocketListener;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventEmitter {
    /** Listeners by event name; callers may clear it to drop them all. */
    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<SocketListener>> listeners =
            new ConcurrentHashMap<>();

    /** Adds a listener for the event; a listener added twice is called twice. */
    public EventEmitter on(String event, SocketListener listener) {
        ConcurrentLinkedQueue<SocketListener> queue = listeners.get(event);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<>();
            ConcurrentLinkedQueue<SocketListener> existing = listeners.putIfAbsent(event, queue);
            if (existing != null) {
                queue = existing;
            }
        }
        queue.add(listener);
        return this;
    }

    /** Calls the event's listeners on the calling thread, in the order they were added. */
    public EventEmitter emit(String event, Object... args) {
        ConcurrentLinkedQueue<SocketListener> queue = listeners.get(event);
        if (queue != null) {
            for (SocketListener listener : queue) {
                listener.onEvent(args);
            }
        }
        return this;
    }
}
