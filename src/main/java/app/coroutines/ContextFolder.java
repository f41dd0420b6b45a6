/*
 * Two fold operations, chosen by kind, for walking context elements. Kind 0 joins the elements'
 * strings into one comma-separated list. Any other kind merges each element into an accumulated
 * context, so a later element replaces an earlier one with the same key. That merge keeps an
 * interceptor element in first position of the combined chain.
 */
package app.coroutines;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ContextFolder implements Function2 {
    public final int kind;

    public ContextFolder(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object accumulator, Object item) {
        switch (this.kind) {
            case 0: {
                String acc = (String) accumulator;
                ContextElement element = (ContextElement) item;
                Intrinsics.checkNotNullParameter(acc, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                // An empty accumulator means the element's text starts the list, so folding A then
                // B over an empty string gives A, then "A, B".
                return acc.length() == 0 ? element.toString() : acc + ", " + element;
            }
            default: {
                CoroutineContext acc = (CoroutineContext) accumulator;
                ContextElement element = (ContextElement) item;
                Intrinsics.checkNotNullParameter(acc, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                // Removing the element's key first drops any older entry under that key, so the
                // new element replaces it instead of being added twice.
                CoroutineContext minusKey = acc.minusKey(element.getKey());
                EmptyContext emptyContext = EmptyContext.INSTANCE;
                // This is an identity comparison with the singleton; when nothing else remains,
                // the element alone is the result.
                if (minusKey == emptyContext) {
                    return element;
                }
                // Keeps the interceptor outermost so it is found quickly.
                ContinuationInterceptor continuationInterceptor =
                        (ContinuationInterceptor)
                                minusKey.get(InterceptorKey.INSTANCE);
                if (continuationInterceptor == null) {
                    return new CombinedContext(element, minusKey);
                }
                CoroutineContext minusKey2 =
                        minusKey.minusKey(InterceptorKey.INSTANCE);
                return minusKey2 == emptyContext
                        ? new CombinedContext(continuationInterceptor, element)
                        : new CombinedContext(
                                        continuationInterceptor,
                                        new CombinedContext(element, minusKey2)
                                );
            }
        }
    }
}
