// Stand-in for WebRTC's PeerConnection (the WebRTC library is not on the class path), connecting
// peer connections of the same process. The session descriptions carry the connection's id; once
// both sides have set each other's description and each got at least one remote ICE candidate,
// the two are connected (IceConnectionState CONNECTED): data channels created before pair with
// channels announced to the other side's observer (onDataChannel), and both open. Callbacks run on
// a signaling thread, as in WebRTC.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {
    public enum IceConnectionState {
        NEW,
        CHECKING,
        CONNECTED,
        COMPLETED,
        FAILED,
        DISCONNECTED,
        CLOSED
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState state);

        void onDataChannel(DataChannel dataChannel);
    }

    public static class IceServer {
        public final List<String> urls;

        private IceServer(List<String> urls) {
            this.urls = urls;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;

            Builder(String url) {
                this.url = url;
            }

            public IceServer createIceServer() {
                List<String> urls = new ArrayList<>();
                urls.add(url);
                return new IceServer(urls);
            }
        }
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final String ID_ATTRIBUTE = "a=x-loopback-id:";
    private static final Map<String, PeerConnection> CONNECTIONS = new ConcurrentHashMap<>();

    private final String id = UUID.randomUUID().toString();
    private final Observer observer;
    private final List<DataChannel> channels = new ArrayList<>();
    private final ExecutorService signaling;
    private SessionDescription localDescription;
    private String remoteId;
    private int remoteCandidates;
    private int version;
    private volatile IceConnectionState iceState = IceConnectionState.NEW;

    PeerConnection(Observer observer) {
        this.observer = observer;
        this.signaling = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "PeerConnection-signaling");
            thread.setDaemon(true);
            return thread;
        });
        CONNECTIONS.put(id, this);
    }

    public IceConnectionState iceConnectionState() {
        return iceState;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp())));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteId == null) {
                sdpObserver.onCreateFailure("no remote offer");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            boolean first = localDescription == null;
            localDescription = description;
            sdpObserver.onSetSuccess();
            if (first) {
                observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
            }
            tryConnect();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            String remote = parseId(description.description);
            if (remote == null || !CONNECTIONS.containsKey(remote)) {
                sdpObserver.onSetFailure("unknown remote description");
                return;
            }
            remoteId = remote;
            sdpObserver.onSetSuccess();
            tryConnect();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (candidate == null || candidate.sdp == null) {
            return false;
        }
        post(() -> {
            remoteCandidates++;
            tryConnect();
        });
        return true;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label);
        post(() -> {
            channels.add(channel);
            if (iceState == IceConnectionState.CONNECTED) {
                PeerConnection peer = remoteId != null ? CONNECTIONS.get(remoteId) : null;
                if (peer != null) {
                    pair(channel, peer);
                }
            }
        });
        return channel;
    }

    public void restartIce() {
    }

    public void close() {
        post(() -> {
            if (iceState == IceConnectionState.CLOSED) {
                return;
            }
            PeerConnection peer = remoteId != null ? CONNECTIONS.get(remoteId) : null;
            for (DataChannel channel : channels) {
                channel.close();
            }
            setIceState(IceConnectionState.CLOSED);
            CONNECTIONS.remove(id);
            if (peer != null) {
                peer.post(() -> peer.setIceState(IceConnectionState.DISCONNECTED));
            }
        });
    }

    public void dispose() {
        close();
        signaling.shutdown();
    }

    private String sdp() {
        version++;
        return "v=0\r\no=- " + id.hashCode() + " " + version + " IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n" + ID_ATTRIBUTE + id + "\r\n";
    }

    private static String parseId(String sdp) {
        if (sdp == null) {
            return null;
        }
        int start = sdp.indexOf(ID_ATTRIBUTE);
        if (start < 0) {
            return null;
        }
        start += ID_ATTRIBUTE.length();
        int end = sdp.indexOf('\r', start);
        return end < 0 ? sdp.substring(start) : sdp.substring(start, end);
    }

    // On this connection's signaling thread.
    private boolean ready() {
        return localDescription != null && remoteId != null && remoteCandidates > 0
                && iceState != IceConnectionState.CLOSED;
    }

    // On this connection's signaling thread: connects both sides once both are ready.
    private void tryConnect() {
        if (!ready() || iceState == IceConnectionState.CONNECTED) {
            return;
        }
        PeerConnection peer = CONNECTIONS.get(remoteId);
        if (peer == null) {
            return;
        }
        peer.post(() -> {
            if (!peer.ready() || !id.equals(peer.remoteId)) {
                return;
            }
            boolean peerWasConnected = peer.iceState == IceConnectionState.CONNECTED;
            post(() -> {
                if (iceState == IceConnectionState.CONNECTED || !ready()) {
                    return;
                }
                setIceState(IceConnectionState.CONNECTED);
                for (DataChannel channel : channels) {
                    pair(channel, peer);
                }
            });
            if (!peerWasConnected) {
                peer.setIceState(IceConnectionState.CONNECTED);
                for (DataChannel channel : new ArrayList<>(peer.channels)) {
                    peer.pair(channel, this);
                }
            }
        });
    }

    // A local channel gets its counterpart on the remote side, announced to the remote observer.
    private void pair(DataChannel local, PeerConnection peer) {
        if (local.remote != null) {
            return;
        }
        DataChannel counterpart = new DataChannel(local.label());
        local.remote = counterpart;
        counterpart.remote = local;
        peer.post(() -> {
            peer.channels.add(counterpart);
            peer.observer.onDataChannel(counterpart);
            counterpart.setState(DataChannel.State.OPEN);
            local.setState(DataChannel.State.OPEN);
        });
    }

    private void setIceState(IceConnectionState state) {
        if (iceState == state) {
            return;
        }
        iceState = state;
        observer.onIceConnectionChange(state);
    }

    void post(Runnable runnable) {
        try {
            signaling.execute(runnable);
        } catch (java.util.concurrent.RejectedExecutionException ignored) {
            // disposed
        }
    }
}
