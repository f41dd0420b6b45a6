// Stand-in for WebRTC's MediaConstraints (the WebRTC library is not on the class path): options of
// an offer or answer, e.g. IceRestart.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public final class MediaConstraints {
    public static final class KeyValuePair {
        public final String key;
        public final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();
}
