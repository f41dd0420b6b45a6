// Stand-in for Kotlin runtime helpers renamed into app.theme.DarkThemeChecker in the app's build:
// lazy (kotlin.LazyKt.lazy, here the app's own lazy W2.f_2) and the coroutine intrinsic
// intercepted(), on the app's own copy of the coroutine classes; and kotlinx.coroutines' emitAll of
// a channel (merge), handed on to kotlinx.coroutines.flow.FlowKt.
package app.theme;

import app.coroutine.internal.ContinuationImpl;
import app.coroutines.Continuation;
import app.coroutines.ContinuationInterceptor;
import app.coroutines.InterceptorKey;

import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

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

    /**
     * Sends every element the channel receives to the collector until the channel closes; with
     * consume the channel is cancelled when this ends, otherwise it stays open for others.
     */
    @SuppressWarnings("unchecked")
    public static Object merge(Object collector, Object channel, boolean consume, kotlin.coroutines.Continuation continuation) {
        FlowCollector<Object> target = (FlowCollector<Object>) collector;
        ReceiveChannel<Object> source = (ReceiveChannel<Object>) channel;
        if (consume) {
            return FlowKt.emitAll(target, source, continuation);
        }
        return FlowKt.emitAll(target, FlowKt.receiveAsFlow(source), continuation);
    }
}
