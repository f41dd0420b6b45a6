// Stand-in for OkHttp's OkHttpClient (its readable name in the app's build); hands on to
// okhttp3.OkHttpClient. Enqueued calls are queued by the app's copy of OkHttp's Dispatcher.
package http;

import app.fendarex.state.Dispatcher;

import okhttp3.OkHttpClient;

public final class HttpClient {
    /** dispatcher: queues and runs enqueued calls (64 in all, 5 per host) */
    public final Dispatcher b;
    /**
     * The real client that carries the exchanges (and the disk cache, when the builder has one).
     */
    public final OkHttpClient client;

    public HttpClient(HttpClientBuilder builder) {
        this.b = new Dispatcher();
        OkHttpClient.Builder real = new OkHttpClient.Builder();
        if (builder.cache != null) {
            real.cache(builder.cache.cache);
        }
        this.client = real.build();
    }
}
