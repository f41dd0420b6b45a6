// Stand-in for WebRTC's Loggable (the WebRTC library is not on the class path): a sink for its log
// lines.
package org.webrtc;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
