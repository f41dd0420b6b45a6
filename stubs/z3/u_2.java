// Stand-in for OkHttp's HttpUrl (renamed z3.u_2 in the app's build); hands on to okhttp3.HttpUrl.
package z3;

import okhttp3.HttpUrl;

public final class u_2 {
    /** The real URL. */
    public final HttpUrl url;
    /** Host name, e.g. "api.transfer.example"; the dispatcher counts running calls per host. */
    public final String d;

    public u_2(HttpUrl url) {
        this.url = url;
        this.d = url.host();
    }

    /** newBuilder(): a builder that starts from this URL. */
    public t_2 h() {
        return new t_2(url.newBuilder());
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
