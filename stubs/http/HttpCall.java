// Stand-in for OkHttp's RealCall as named in the app's polling code (same class as z3.B_2).
package http;

import z3.B_2;
import z3.k_2;

public final class HttpCall extends B_2 {
    public HttpCall(HttpClient client, HttpRequest request, boolean forWebSocket) {
        super(client, request, forWebSocket);
    }

    /** RealCall.newRealCall(client, request, forWebSocket) */
    public static HttpCall newCall(HttpClient client, HttpRequest request, boolean forWebSocket) {
        return new HttpCall(client, request, forWebSocket);
    }

    public void enqueue(k_2 responseCallback) {
        b(responseCallback);
    }
}
