/*
 * Adapts a stored block to r.j_2: b attaches a listener to the completer's future, then hands the
 * block, completer and concurrency to r3.t_2.n and returns its result.
 */
package work.constraints;

import upnp.server.TaskRunnable;

public final class CoroutineWorkerTask implements r.j_2 {
    public final Z2.i_2 source;
    public final int concurrency;
    public final b3.g block;

    public CoroutineWorkerTask(Z2.i_2 source, int concurrency, i3.p_2 operation) {
        this.source = source;
        this.concurrency = concurrency;
        this.block = (b3.g) operation;
    }

    @Override
    public final Object b(final r.i_2 completer) {
        app.coroutines2.P_2 delegate = (app.coroutines2.P_2) source.i(r3.r_2.c);
        // listener on the completer's future, bound to the context's job
        TaskRunnable listener = new TaskRunnable(16, delegate);
        r.h future = completer.c;
        if (future != null) {
            // DirectExecutor runs the listener inline on the calling thread, and a null future
            // means no listener is attached.
            future.a(listener, DirectExecutor.INSTANCE);
        }
        return r3.t_2.n(r3.t_2.a(source), null, concurrency, new NetworkInfo2((i3.p_2) block, completer, null), 1);
    }
}
