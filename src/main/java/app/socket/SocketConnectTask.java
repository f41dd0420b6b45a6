package app.socket;

/**
 * Socket step posted to the main thread: kind 0 connects the socket, kind 1 closes it. A network
 * change posts 1 then 0 to reconnect.
 */
public final class SocketConnectTask implements Runnable {
    public final CloudSocket socket;
    public final int kind;

    public SocketConnectTask(CloudSocket socket, int kind) {
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                this.socket.connect();
                return;
            default:
                this.socket.disconnect();
        }
    }
}
