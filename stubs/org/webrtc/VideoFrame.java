// Stand-in for WebRTC's VideoFrame (the WebRTC library is not on the class path): a frame whose
// buffers are released when done with.
package org.webrtc;

public class VideoFrame {
    public final Buffer buffer;
    public final long timestampNs;

    public VideoFrame(Buffer buffer, long timestampNs) {
        this.buffer = buffer;
        this.timestampNs = timestampNs;
    }

    public void release() {
        buffer.release();
    }

    public interface Buffer {
        void release();
    }

    public interface I420Buffer extends Buffer {
    }
}
