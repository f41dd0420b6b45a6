// Stand-in for RxJava 3's ObservableOnSubscribe (renamed o2.g in the app's build); the emitter it
// gets is the real io.reactivex.rxjava3.core.ObservableEmitter.
package o2;

import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public interface g extends ObservableOnSubscribe<Object> {
}
