// Stand-in for OkHttp's MediaType companion (its readable name in the app's build); hands on to
// okhttp3.MediaType.
package http;

import z3.w_2;

public final class MediaTypes {
    private MediaTypes() {
    }

    /** MediaType.get(String): throws IllegalArgumentException for a malformed media type. */
    public static w_2 parse(String mediaType) {
        return w_2.b(mediaType);
    }
}
