// Stand-in for OkHttp's RealCall.AsyncCall (renamed z3.A_2 in the app's build): the runnable that
// the dispatcher's executor runs for an enqueued call.
package z3;

import android.util.Log;

import app.fendarex.state.Dispatcher;

import java.io.IOException;
import java.util.ArrayDeque;

public final class A_2 implements Runnable {
    /** responseCallback */
    public final k_2 c;
    /** the call */
    public final B_2 d;

    public A_2(B_2 call, k_2 responseCallback) {
        this.d = call;
        this.c = responseCallback;
    }

    @Override
    public void run() {
        boolean signalledCallback = false;
        try {
            E_2 response = d.getResponse();
            signalledCallback = true;
            c.a(d, response);
        } catch (IOException e) {
            if (signalledCallback) {
                // The callback itself failed; the call already had its answer.
                Log.i("OkHttp", "Callback failure for " + d.f, e);
            } else {
                c.o(d, e);
            }
        } catch (RuntimeException e) {
            if (!signalledCallback) {
                IOException canceled = new IOException("canceled due to " + e);
                canceled.addSuppressed(e);
                c.o(d, canceled);
            }
            throw e;
        } finally {
            Dispatcher dispatcher = d.b.b;
            dispatcher.finished((ArrayDeque) dispatcher.runningAsyncCalls, this);
        }
    }
}
