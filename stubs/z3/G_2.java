// Stand-in for OkHttp's ResponseBody (renamed z3.G_2 in the app's build); hands on to
// okhttp3.ResponseBody.
package z3;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class G_2 {
    public final ResponseBody body;

    public G_2(ResponseBody body) {
        this.body = body;
    }

    /** string(): reads the whole body as text and closes it; a body can be read once. */
    public String i() throws IOException {
        return body.string();
    }
}
