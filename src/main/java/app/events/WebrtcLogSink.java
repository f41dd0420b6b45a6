/*
 * Forwards WebRTC log messages to RtcLogger, choosing the level from the WebRTC severity and
 * prefixing each message with its label.
 */
package app.events;

import org.webrtc.Loggable;
import org.webrtc.Logging;

public final class WebrtcLogSink implements Loggable {
    /**
     * Used as the id for every RtcLogger call, so it should be set before messages arrive.
     */
    public String tag;
    public final void onLogMessage(String message, Logging.Severity severity, String label) {
        switch (severity) {
            case LS_ERROR:
                RtcLogger.error(tag, label + ">> " + message);
                return;
            case LS_WARNING:
                RtcLogger.warn(tag, label + ">> " + message);
                return;
            case LS_INFO:
                RtcLogger.info(tag, label + ">> " + message);
                return;
            // WebRTC verbose maps to debug, and any other severity, such as LS_NONE, maps to
            // verbose.
            case LS_VERBOSE:
                RtcLogger.debug(tag, label + ">> " + message);
                return;
            default:
                RtcLogger.verbose(tag,label + ">> " + message);
        }
    }
}
