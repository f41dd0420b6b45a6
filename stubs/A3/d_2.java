// Stand-in for OkHttp's internal Util (renamed A3.d_2 in the app's build); hands on to
// okhttp3.internal.Util.
package A3;

public final class d_2 {
    /** EMPTY_BYTE_ARRAY */
    public static final byte[] a = okhttp3.internal.Util.EMPTY_BYTE_ARRAY;

    private d_2() {
    }
}
