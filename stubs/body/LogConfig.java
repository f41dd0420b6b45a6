// Stand-in for OkHttp's RequestBody as named in the app's cloud code (same class as C.d_2); hands
// on to okhttp3.RequestBody.
package body;

import C.d_2;

import okhttp3.RequestBody;

import z3.w_2;

public final class LogConfig extends d_2 {
    public LogConfig(RequestBody body) {
        super(body);
    }

    /** RequestBody.create(contentType, content) */
    public static LogConfig create(w_2 contentType, String content) {
        return new LogConfig(
                RequestBody.create(content, contentType == null ? null : contentType.type));
    }
}
