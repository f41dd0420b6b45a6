// Stand-in for socket.io's Ack (its readable name in the app's build): called with the server's
// reply to an emitted event.
package signaling;

public interface EmitListener {
    void onEmit(Object... args);
}
