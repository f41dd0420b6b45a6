// Stand-in for RxJava 3's ObservableOnSubscribe as the restyled Kotlin code names it
// (app.reactive.CompletableTask): moveCacheFiles is its subscribe, getting the real
// io.reactivex.rxjava3.core.ObservableEmitter.
package app.reactive;

import io.reactivex.rxjava3.core.ObservableEmitter;

public interface CompletableTask extends o2.g {
    void moveCacheFiles(ObservableEmitter<Object> emitter);

    @Override
    default void subscribe(ObservableEmitter<Object> emitter) {
        moveCacheFiles(emitter);
    }
}
