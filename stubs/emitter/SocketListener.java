// Stand-in for socket.io's Emitter.Listener (its readable name in the app's build): called with the
// arguments of an event.
package emitter;

public interface SocketListener {
    void onEvent(Object... args);
}
