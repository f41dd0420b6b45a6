// Stand-in for OkHttp's Request as named in the app's cloud code (same class as z3.C_2); hands on
// to okhttp3.Request. The app's build also gives this name to HttpUrl (HttpRequestBuilder builds
// URLs): an HttpRequest made from a URL alone is a GET for that URL.
package http;

import okhttp3.Request;

import z3.C_2;
import z3.u_2;

public final class HttpRequest extends C_2 {
    public final u_2 url;
    public final String method;

    public HttpRequest(Request request) {
        super(request);
        this.url = this.a;
        this.method = this.b;
    }

    /** A builder starting from this request's URL. */
    public HttpRequestBuilder newBuilder() {
        return new HttpRequestBuilder(request.url().newBuilder());
    }
}
