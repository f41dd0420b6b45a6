// Stand-in for WebRTC's VideoFileRenderer (the WebRTC library is not on the class path): counts the
// frames given to it; writing them to a file is not done here.
package org.webrtc;

public class VideoFileRenderer {
    public int frameCount;

    /** renderFrameOnRenderThread's step: takes one frame and releases its buffers. */
    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer,
            VideoFrame frame) {
        synchronized (renderer) {
            renderer.frameCount++;
        }
        buffer.release();
        frame.release();
    }
}
