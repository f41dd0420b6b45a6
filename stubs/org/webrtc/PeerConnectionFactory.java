// Stand-in for WebRTC's PeerConnectionFactory (the WebRTC library is not on the class path): makes
// the in-process peer connections of the PeerConnection stand-in.
package org.webrtc;

public class PeerConnectionFactory {
    public static class Builder {
        Builder() {
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }

    PeerConnectionFactory() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public void dispose() {
    }
}
