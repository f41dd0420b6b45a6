// Stand-in for WebRTC's EglRenderer (the WebRTC library is not on the class path): only its frame
// listeners.
package org.webrtc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public final ArrayList<FrameListener> frameListeners = new ArrayList<>();

    /** Gets rendered frames as bitmaps. */
    public interface FrameListener {
    }

    /**
     * removeFrameListener's step on the render thread: drops the listener, then releases the
     * waiter.
     */
    public static void e(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        latch.countDown();
        synchronized (renderer.frameListeners) {
            Iterator<FrameListener> iterator = renderer.frameListeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == listener) {
                    iterator.remove();
                }
            }
        }
    }
}
