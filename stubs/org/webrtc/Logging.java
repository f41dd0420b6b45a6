// Stand-in for WebRTC's Logging (the WebRTC library is not on the class path): the severities of
// its log lines.
package org.webrtc;

public final class Logging {
    private Logging() {
    }

    public enum Severity {
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }
}
