// Stand-in for OkHttp's Request (renamed z3.C_2 in the app's build); hands on to okhttp3.Request.
package z3;

import okhttp3.Request;

public class C_2 {
    /** The real request. */
    public final Request request;
    /** url */
    public final u_2 a;
    /** method, the same String instance the builder was given */
    public final String b;

    public C_2(Request request) {
        this.request = request;
        this.a = new u_2(request.url());
        this.b = request.method();
    }

    @Override
    public String toString() {
        return request.toString();
    }
}
