// Stand-in for RxJava 3's ObservableEmitter as the URI generation sees it (its readable name in the
// app's build); is an io.reactivex.rxjava3.core.Emitter.
package app.emitter;

import io.reactivex.rxjava3.core.Emitter;

public interface UriEmitter extends Emitter<Object> {
}
