// Stand-in for RxJava 3's FlowableReplay.UnboundedReplayBuffer (renamed y2.A_2 in the app's
// build); the buffering and replaying is done by io.reactivex.rxjava3's ReplayProcessor.
package y2;

import io.reactivex.rxjava3.processors.ReplayProcessor;

public final class A_2 {
    public final ReplayProcessor<Object> processor = ReplayProcessor.create();
}
