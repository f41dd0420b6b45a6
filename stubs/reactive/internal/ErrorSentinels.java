// Stand-in for RxJava 3's ExceptionHelper.TERMINATED (named reactive.internal.ErrorSentinels in the
// app's build): the marker an error slot holds once its error was taken; it is the real one.
package reactive.internal;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class ErrorSentinels {
    public static final Throwable TERMINATED = ExceptionHelper.TERMINATED;

    private ErrorSentinels() {
    }
}
