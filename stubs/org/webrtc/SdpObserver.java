// Stand-in for WebRTC's SdpObserver (the WebRTC library is not on the class path): the results of
// creating and setting session descriptions.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription description);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
