// Stand-in for WebRTC's SessionDescription (the WebRTC library is not on the class path): an SDP
// offer or answer.
package org.webrtc;

public final class SessionDescription {
    public enum Type {
        OFFER,
        PRANSWER,
        ANSWER,
        ROLLBACK
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
