// Stand-in for OkHttp's Request.Builder (renamed b1.k_2 in the app's build); hands on to
// okhttp3.Request.Builder.
package b1;

import C.d_2;

import http.HttpRequest;

import okhttp3.Request;

import z3.u_2;

public final class k_2 {
    /** The URL; callers set it directly. */
    public u_2 a;
    /** The headers being built. */
    public Z1.d_2 c = new Z1.d_2();
    public String method = "GET";
    public d_2 body;

    /** method(method, body) */
    public k_2 c(String method, d_2 body) {
        this.method = method;
        this.body = body;
        return this;
    }

    /**
     * build(): checks the method and body as OkHttp does (IllegalArgumentException when a GET has a
     * body or a POST has none, IllegalStateException without a URL).
     */
    public HttpRequest a() {
        if (a == null) {
            throw new IllegalStateException("url == null");
        }
        Request request = new Request.Builder()
                .url(a.url)
                .headers(c.builder.build())
                .method(method, body == null ? null : body.body)
                .build();
        return new HttpRequest(request);
    }
}
