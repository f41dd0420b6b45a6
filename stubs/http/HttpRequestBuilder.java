// Stand-in for OkHttp's HttpUrl.Builder as named in the app's cloud code (same class as z3.t_2);
// hands on to okhttp3.HttpUrl.Builder. build() gives the URL as a GET HttpRequest.
package http;

import okhttp3.HttpUrl;
import okhttp3.Request;

import z3.t_2;
import z3.u_2;

public final class HttpRequestBuilder extends t_2 {
    public HttpRequestBuilder() {
        super();
    }

    public HttpRequestBuilder(HttpUrl.Builder builder) {
        super(builder);
    }

    /** parse(base, input); throws IllegalArgumentException for an invalid URL. */
    public HttpRequestBuilder parse(u_2 base, String input) {
        c(base, input);
        return this;
    }

    /** addQueryParameter(name, value): encodes and appends one query pair. */
    public HttpRequestBuilder addQuery(String name, String value) {
        builder.addQueryParameter(name, value);
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(new Request.Builder().url(builder.build()).build());
    }
}
