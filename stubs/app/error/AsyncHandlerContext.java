// Stand-in for kotlinx-coroutines-android's HandlerContext (named app.error.AsyncHandlerContext in
// the app's build): a coroutine dispatcher that runs its blocks on the thread of a Handler; it is a
// real kotlinx.coroutines CoroutineDispatcher.
package app.error;

import android.os.Handler;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class AsyncHandlerContext extends CoroutineDispatcher {
    public final Handler handler;

    public AsyncHandlerContext(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        this.handler.post(block);
    }
}
