// Stand-in for the ResolvableFuture of androidx.concurrent-futures (renamed r.h in the app's build);
// it is a real androidx.concurrent.futures.AbstractResolvableFuture, with addListener also as a.
package r;

import androidx.concurrent.futures.AbstractResolvableFuture;

import java.util.concurrent.Executor;

public class h extends AbstractResolvableFuture<Object> {
    /** addListener */
    public final void a(Runnable listener, Executor executor) {
        addListener(listener, executor);
    }

    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
