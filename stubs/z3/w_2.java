// Stand-in for OkHttp's MediaType (renamed z3.w_2 in the app's build); hands on to
// okhttp3.MediaType.
package z3;

import okhttp3.MediaType;

public final class w_2 {
    public final MediaType type;

    public w_2(MediaType type) {
        this.type = type;
    }

    /** get(String): throws IllegalArgumentException for a malformed media type. */
    public static w_2 b(String mediaType) {
        return new w_2(MediaType.get(mediaType));
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
