// Stand-in for OkHttp's RealCall (renamed z3.B_2 in the app's build). Queueing is done by the app's
// copy of OkHttp's Dispatcher (app.fendarex.state.Dispatcher); the exchange itself hands on to
// okhttp3.
package z3;

import app.fendarex.state.Dispatcher;

import http.HttpClient;

import java.io.IOException;
import java.util.ArrayDeque;

public class B_2 {
    /** client */
    public final HttpClient b;
    /** originalRequest */
    public final C_2 f;
    /** forWebSocket: such calls are not counted against the per-host limit */
    public final boolean g;
    private boolean executed;

    public B_2(HttpClient client, C_2 originalRequest, boolean forWebSocket) {
        this.b = client;
        this.f = originalRequest;
        this.g = forWebSocket;
    }

    /** newRealCall(client, request, forWebSocket) */
    public static B_2 d(HttpClient client, C_2 originalRequest, boolean forWebSocket) {
        return new B_2(client, originalRequest, forWebSocket);
    }

    /**
     * enqueue(callback): queues the call on the client's dispatcher, which runs it on its own
     * threads and reports to the callback there.
     */
    public final void b(k_2 responseCallback) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        Dispatcher dispatcher = b.b;
        synchronized (dispatcher) {
            ((ArrayDeque) dispatcher.readyAsyncCalls).add(new A_2(this, responseCallback));
        }
        dispatcher.promoteAndExecute();
    }

    /** Runs the exchange on the calling thread. */
    final E_2 getResponse() throws IOException {
        return new E_2(b.client.newCall(f.request).execute());
    }
}
