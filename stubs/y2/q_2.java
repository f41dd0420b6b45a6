// Stand-in for RxJava 3's FlowableInternalHelper.RequestMax (renamed y2.q_2 in the app's build):
// requests everything from the subscription it is given.
package y2;

import app.functional.JsonConsumer;

public enum q_2 implements JsonConsumer {
    INSTANCE;

    @Override
    public void accept(Object subscription) {
        ((N3.c) subscription).e(Long.MAX_VALUE);
    }
}
