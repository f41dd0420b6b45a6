/*
 * Thread factory that names threads name-0, name-1 and so on from a counter owned by this factory,
 * and installs LoggingExceptionHandler like its parent's fixed-name mode, reading the name the
 * parent stored in nameOrCounter.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.atomic.AtomicInteger;

public final class NumberedThreadFactory extends NamedThreadFactory {
    public final AtomicInteger counter = new AtomicInteger(0);

    public NumberedThreadFactory(String name) {
        super(name);
        Intrinsics.checkNotNullParameter(name, "name");
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        int index = counter.getAndIncrement();
        String threadName = (String) nameOrCounter + "-" + index;
        Intrinsics.checkNotNullParameter(threadName, "name");
        Thread thread = new Thread(runnable, threadName);
        thread.setUncaughtExceptionHandler(new LoggingExceptionHandler());
        return thread;
    }
}
