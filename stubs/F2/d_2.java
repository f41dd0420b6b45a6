// Stand-in for RxJava 3's ExceptionHelper (renamed F2.d_2 in the app's build); hands on to
// io.reactivex.rxjava3.internal.util.ExceptionHelper. b = wrapOrThrow.
package F2;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class d_2 {
    private d_2() {
    }

    public static RuntimeException b(Throwable error) {
        return ExceptionHelper.wrapOrThrow(error);
    }
}
