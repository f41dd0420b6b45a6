// Stand-in for the thread factory of OkHttp's internal Util (renamed A3.c in the app's build);
// hands on to okhttp3.internal.Util.threadFactory.
package A3;

import java.util.concurrent.ThreadFactory;

public final class c implements ThreadFactory {
    public final ThreadFactory factory;

    /** Threads named name, daemon threads when daemon is true. */
    public c(String name, boolean daemon) {
        this.factory = okhttp3.internal.Util.threadFactory(name, daemon);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return factory.newThread(runnable);
    }
}
