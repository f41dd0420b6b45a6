// Stand-in for RxJava's Exceptions (renamed q0.e_2 in the app's build); hands on to the real
// io.reactivex.rxjava3.exceptions.Exceptions.
package q0;

import io.reactivex.rxjava3.exceptions.Exceptions;

public final class e_2 {
    private e_2() {
    }

    /** throwIfFatal */
    public static void o(Throwable error) {
        Exceptions.throwIfFatal(error);
    }
}
