package app.concurrent;

import android.os.Process;

import app.threading.MainThreadDispatcher;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factories of the app's pools, kind says which one. Kind 1 makes MainThreadDispatcher's
 * single thread ("EventThread", a daemon when its creator is one) and records it as the
 * dispatcher's thread. Kind 2 makes the image loader's
 * threads: named "ImageLoader-Idle" and run at background priority, so thumbnail decoding never
 * competes with the screen's own thread.
 */
public final class PoolThreadFactory implements ThreadFactory {
    public final int kind;

    public PoolThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 1: {
                MainThreadDispatcher thread = new MainThreadDispatcher(runnable);
                thread.setName("EventThread");
                thread.setDaemon(Thread.currentThread().isDaemon());
                MainThreadDispatcher.mainThread = thread;
                return thread;
            }
            case 2:
                return new Thread(() -> {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }, "ImageLoader-Idle");
            default:
                throw new IllegalStateException("no thread factory of kind " + this.kind);
        }
    }
}
