// Stand-in for RxJava 3's FlowableReplay.DefaultUnboundedFactory (renamed y2.y_2 in the app's
// build): makes the unbounded buffer of a replay.
package y2;

import io.reactivex.rxjava3.functions.Supplier;

public final class y_2 implements Supplier<Object> {
    @Override
    public Object get() {
        return new A_2();
    }
}
