// Stand-in for WorkManager's Processor future listener (renamed futures.FutureHolder in the app's
// build): holds the future of one worker run, which yields whether the work needs rescheduling.
package futures;

import com.google.common.util.concurrent.ListenableFuture;

public final class FutureHolder {
    public final ListenableFuture<Boolean> future;

    public FutureHolder(ListenableFuture<Boolean> future) {
        this.future = future;
    }
}
