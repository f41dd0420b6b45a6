// Stand-in for Picasso's PicassoExecutorService (named picasso.PicassoExecutorService /
// app.imageloader.ImageExecutorService in the app's build): the pool that runs the loads. Its queue
// orders waiting loads by age, so every submitted task is wrapped in a comparable future.
package picasso;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class PicassoExecutorService extends ThreadPoolExecutor {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    public PicassoExecutorService(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, PriorityBlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public Future<?> submit(Runnable task) {
        LoadFuture future = new LoadFuture(task);
        execute(future);
        return future;
    }

    // Older loads run first.
    private static final class LoadFuture extends FutureTask<Object> implements Comparable<LoadFuture> {
        private final long sequence = SEQUENCE.getAndIncrement();

        LoadFuture(Runnable task) {
            super(task, null);
        }

        @Override
        public int compareTo(LoadFuture other) {
            return Long.compare(this.sequence, other.sequence);
        }
    }
}
