// Stand-in for RxJava 3's DisposableHelper.replace as the restyled Kotlin code names it
// (app.reactive.slots.SlotHelper); hands on to the real one.
package app.reactive.slots;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class SlotHelper {
    private SlotHelper() {
    }

    public static boolean replace(AtomicReference<Disposable> slot, Disposable d) {
        return DisposableHelper.replace(slot, d);
    }
}
