// Stand-in for the collector kotlinx.coroutines' Flow.catch wraps around the downstream collector
// (renamed app.streams.CatchingCollector in the app's build; kind 1 of its lambda group): each value
// goes on to the downstream collector, and a throwable the downstream throws, at once or when its
// suspended emit resumes, is kept in the holder before it travels on.
package app.streams;

import app.refs.ValueHolder;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;

public final class CatchingCollector implements FlowCollector<Object> {
    public final FlowCollector<Object> collector;
    public final int kind;
    public final ValueHolder fromDownstream;

    @SuppressWarnings("unchecked")
    public CatchingCollector(FlowCollector<?> collector, int kind, ValueHolder fromDownstream) {
        this.collector = (FlowCollector<Object>) collector;
        this.kind = kind;
        this.fromDownstream = fromDownstream;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> completion) {
        // A suspended emit reports its failure through the continuation, not by throwing here.
        Continuation<Unit> watcher = new Continuation<Unit>() {
            @Override
            public CoroutineContext getContext() {
                return completion.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                if (result instanceof Result.Failure) {
                    fromDownstream.value = ((Result.Failure) result).exception;
                }
                completion.resumeWith(result);
            }
        };
        try {
            return collector.emit(value, watcher);
        } catch (Throwable e) {
            fromDownstream.value = e;
            throw e;
        }
    }
}
