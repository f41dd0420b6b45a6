// Stand-in for OkHttp's Response (renamed z3.E_2 in the app's build); hands on to okhttp3.Response.
package z3;

import okhttp3.Response;

public final class E_2 {
    public final Response response;
    /** HTTP status code */
    public final int d;
    /** body */
    public final G_2 h;

    public E_2(Response response) {
        this.response = response;
        this.d = response.code();
        this.h = response.body() == null ? null : new G_2(response.body());
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
