// Stand-in for OkHttp's RequestBody (renamed C.d_2 in the app's build); hands on to
// okhttp3.RequestBody.
package C;

import okhttp3.RequestBody;

import z3.w_2;

public class d_2 {
    public final RequestBody body;

    public d_2(RequestBody body) {
        this.body = body;
    }

    /**
     * create(contentType, content): the text encoded in the media type's charset (UTF-8 when none).
     */
    public static d_2 d(w_2 contentType, String content) {
        return new d_2(RequestBody.create(content, contentType == null ? null : contentType.type));
    }
}
