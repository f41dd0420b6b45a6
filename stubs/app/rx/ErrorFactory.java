// Stand-in for RxJava 3's ExceptionHelper.createNullPointerException as the restyled Kotlin code
// names it (app.rx.ErrorFactory.create); hands on to io.reactivex.rxjava3.internal.util.
package app.rx;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class ErrorFactory {
    private ErrorFactory() {
    }

    public static NullPointerException create(String message) {
        return ExceptionHelper.createNullPointerException(message);
    }
}
