// Stand-in for OkHttp's Headers.Builder (renamed Z1.d_2 in the app's build); hands on to
// okhttp3.Headers.Builder. a = add.
package Z1;

import okhttp3.Headers;

public final class d_2 {
    public final Headers.Builder builder = new Headers.Builder();

    public d_2 a(String name, String value) {
        builder.add(name, value);
        return this;
    }
}
