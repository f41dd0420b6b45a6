package p2p;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import app.events.RtcLogger;

/**
 * Blocking wrapper around one WebRTC peer connection of the P2P (sctp) transport: offers and
 * answers are created and set as the local description before they are returned, remote
 * descriptions are set and waited for.
 */
public final class PeerConnectionWrapper {
    /** How long one WebRTC signaling step may take. */
    public static final long STEP_TIMEOUT_MS = 10000L;

    public final String tag;
    public final PeerConnectionFactory factory;
    public final PeerConnection peerConnection;

    public PeerConnectionWrapper(String tag, PeerConnection.Observer observer) {
        this.tag = tag;
        this.factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        this.peerConnection = this.factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), observer);
    }

    private static MediaConstraints constraints(boolean iceRestart) {
        MediaConstraints constraints = new MediaConstraints();
        if (iceRestart) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        }
        return constraints;
    }

    /** Creates an offer, sets it as the local description and returns its SDP. */
    public final String createOffer(boolean iceRestart) throws ExecutionException, InterruptedException {
        if (iceRestart) {
            this.peerConnection.restartIce();
        }
        CompletableFuture<SessionDescription> created = new CompletableFuture<>();
        this.peerConnection.createOffer(new StepObserver(created, null), constraints(iceRestart));
        return setLocal(await(created));
    }

    /** Creates an answer to the remote offer, sets it as the local description, returns its SDP. */
    public final String createAnswer(boolean iceRestart) throws ExecutionException, InterruptedException {
        CompletableFuture<SessionDescription> created = new CompletableFuture<>();
        this.peerConnection.createAnswer(new StepObserver(created, null), constraints(iceRestart));
        return setLocal(await(created));
    }

    private String setLocal(SessionDescription description) throws ExecutionException, InterruptedException {
        CompletableFuture<Boolean> set = new CompletableFuture<>();
        this.peerConnection.setLocalDescription(new StepObserver(null, set), description);
        await(set);
        return description.description;
    }

    /** Sets the remote offer or answer; false when WebRTC rejects it or does not answer. */
    public final boolean setRemoteDescription(SessionDescription description) {
        CompletableFuture<Boolean> set = new CompletableFuture<>();
        this.peerConnection.setRemoteDescription(new StepObserver(null, set), description);
        try {
            return await(set);
        } catch (ExecutionException e) {
            RtcLogger.error(this.tag, "setRemoteDescription failed: " + e.getCause());
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public final boolean addIceCandidate(IceCandidate candidate) {
        return this.peerConnection.addIceCandidate(candidate);
    }

    public final DataChannel createDataChannel(String label) {
        DataChannel.Init init = new DataChannel.Init();
        init.ordered = true;
        return this.peerConnection.createDataChannel(label, init);
    }

    public final void close() {
        this.peerConnection.close();
        this.peerConnection.dispose();
        this.factory.dispose();
    }

    private static <T> T await(CompletableFuture<T> future) throws ExecutionException, InterruptedException {
        try {
            return future.get(STEP_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new ExecutionException(e);
        }
    }

    /** Completes one of the futures with the step's result or failure. */
    private static final class StepObserver implements SdpObserver {
        private final CompletableFuture<SessionDescription> created;
        private final CompletableFuture<Boolean> set;

        StepObserver(CompletableFuture<SessionDescription> created, CompletableFuture<Boolean> set) {
            this.created = created;
            this.set = set;
        }

        @Override
        public void onCreateSuccess(SessionDescription description) {
            if (created != null) {
                created.complete(description);
            }
        }

        @Override
        public void onSetSuccess() {
            if (set != null) {
                set.complete(true);
            }
        }

        @Override
        public void onCreateFailure(String error) {
            if (created != null) {
                created.completeExceptionally(new IllegalStateException(error));
            }
        }

        @Override
        public void onSetFailure(String error) {
            if (set != null) {
                set.completeExceptionally(new IllegalStateException(error));
            }
        }
    }
}
