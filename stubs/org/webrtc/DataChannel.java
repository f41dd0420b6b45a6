// Stand-in for WebRTC's DataChannel (the WebRTC library is not on the class path). A channel opens
// once its peer connection is connected to the remote peer connection (see PeerConnection), and
// what one side sends reaches the paired channel's observer, in order, on a delivery thread.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED
    }

    private final String label;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    volatile DataChannel remote;
    private final ExecutorService delivery;

    DataChannel(String label) {
        this.label = label;
        this.delivery = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "DataChannel-" + label);
            thread.setDaemon(true);
            return thread;
        });
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public long bufferedAmount() {
        return 0L;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        this.observer = null;
    }

    /** Sends the buffer's remaining bytes to the paired channel; false when not open. */
    public boolean send(Buffer buffer) {
        DataChannel peer = remote;
        if (state != State.OPEN || peer == null || peer.state != State.OPEN) {
            return false;
        }
        ByteBuffer copy = ByteBuffer.allocate(buffer.data.remaining());
        copy.put(buffer.data);
        copy.flip();
        Buffer sent = new Buffer(copy, buffer.binary);
        peer.post(() -> {
            Observer target = peer.observer;
            if (target != null) {
                target.onMessage(sent);
            }
        });
        return true;
    }

    public void close() {
        DataChannel peer = remote;
        setState(State.CLOSED);
        if (peer != null && peer.state != State.CLOSED) {
            peer.setState(State.CLOSED);
        }
    }

    public void dispose() {
        close();
        delivery.shutdown();
    }

    void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        post(() -> {
            Observer target = observer;
            if (target != null) {
                target.onStateChange();
            }
        });
    }

    private void post(Runnable runnable) {
        try {
            delivery.execute(runnable);
        } catch (java.util.concurrent.RejectedExecutionException ignored) {
            // disposed
        }
    }
}
