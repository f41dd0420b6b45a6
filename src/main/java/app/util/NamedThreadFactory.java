/*
 * Thread factory with one of two behaviours chosen by the constructor: the name constructor gives
 * every thread that one name and installs LoggingExceptionHandler, while the no-argument
 * constructor names threads arch_disk_io_0, arch_disk_io_1 and so on and sets no handler.
 * nameOrCounter holds the String or the AtomicInteger that matches type, and newThread casts it by
 * type.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    // 0: fixed thread name, 1: numbered disk io threads
    public final int type;
    public final Serializable nameOrCounter;

    public NamedThreadFactory(String name) {
        this.type = 0;
        Intrinsics.checkNotNullParameter(name, "name");
        this.nameOrCounter = name;
    }

    public NamedThreadFactory() {
        this.type = 1;
        this.nameOrCounter = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        switch (this.type) {
            case 0:
                String name = (String) this.nameOrCounter;
                Intrinsics.checkNotNullParameter(name, "name");
                Thread thread = new Thread(runnable, name);
                thread.setUncaughtExceptionHandler(new LoggingExceptionHandler());
                return thread;
            default:
                Thread diskThread = new Thread(runnable);
                diskThread.setName("arch_disk_io_" + ((AtomicInteger) this.nameOrCounter).getAndIncrement());
                return diskThread;
        }
    }
}
