// Stand-in for RxJava 3's ObservableEmitter as the transcoding loop sees it (its readable name in
// the app's build): wraps the real io.reactivex.rxjava3.core.ObservableEmitter and hands each call
// on to it. publish = onNext.
package callback;

import io.reactivex.rxjava3.core.ObservableEmitter;

public final class TranscodeCallback {
    private final ObservableEmitter<Object> emitter;

    public TranscodeCallback(ObservableEmitter<Object> emitter) {
        this.emitter = emitter;
    }

    public void publish(Object item) {
        emitter.onNext(item);
    }

    public void onComplete() {
        emitter.onComplete();
    }

    public void onError(Throwable error) {
        emitter.onError(error);
    }
}
