// Stand-in for Kotlin runtime helpers renamed into app.theme.DarkThemeChecker in the app's build:
// lazy (kotlin.LazyKt.lazy, here the app's own lazy W2.f_2) and the coroutine intrinsic
// intercepted(), on the app's own copy of the coroutine classes.
package app.theme;

import app.coroutine.internal.ContinuationImpl;
import app.coroutines.Continuation;
import app.coroutines.ContinuationInterceptor;
import app.coroutines.InterceptorKey;

public final class DarkThemeChecker {
    private DarkThemeChecker() {
    }

    /** A value computed once, on first access, by the initializer. */
    public static W2.f_2 lazyOf(i3.a_2 initializer) {
        return new W2.f_2(initializer);
    }

    /**
     * The continuation as its context's interceptor wraps it; computed once and kept on the
     * continuation. Continuations that are not compiled suspend steps are returned as they are.
     */
    public static Continuation intercepted(Continuation continuation) {
        if (!(continuation instanceof ContinuationImpl)) {
            return continuation;
        }
        ContinuationImpl impl = (ContinuationImpl) continuation;
        Continuation intercepted = impl.intercepted;
        if (intercepted == null) {
            ContinuationInterceptor interceptor = (ContinuationInterceptor) impl.getContext().get(InterceptorKey.INSTANCE);
            intercepted = interceptor != null ? interceptor.interceptContinuation(impl) : impl;
            impl.intercepted = intercepted;
        }
        return intercepted;
    }
}
