// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer (renamed
// futures.CompleterState, with set/setException named complete/completeExceptionally, in the app's
// build); hands on to the real Completer.
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CompleterState {
    public final CallbackToFutureAdapter.Completer<Object> completer;

    public CompleterState(CallbackToFutureAdapter.Completer<Object> completer) {
        this.completer = completer;
    }

    /** Completes the future with the value; false if it was already completed or cancelled. */
    public final boolean complete(Object value) {
        return this.completer.set(value);
    }

    public final boolean completeExceptionally(Throwable error) {
        return this.completer.setException(error);
    }
}
