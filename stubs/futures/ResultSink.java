// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer (renamed futures.ResultSink,
// with set/setException named setResult/setError, in the app's build); hands on to the real
// Completer.
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class ResultSink {
    public final CallbackToFutureAdapter.Completer<Object> completer;

    public ResultSink(CallbackToFutureAdapter.Completer<Object> completer) {
        this.completer = completer;
    }

    /** Completes the future with the value; false if it was already completed or cancelled. */
    public final boolean setResult(Object value) {
        return this.completer.set(value);
    }

    public final boolean setError(Throwable error) {
        return this.completer.setException(error);
    }
}
