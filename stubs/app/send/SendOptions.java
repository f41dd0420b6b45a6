// Stand-in for RxJava 3's FlowableEmpty (its readable name in the app's build is
// app.send.SendOptions; DEFAULT is its INSTANCE): the uri source of a sender session restored
// from the state database, which has no new uris. Hands on to io.reactivex.rxjava3.core.Flowable.empty.
package app.send;

import io.reactivex.rxjava3.core.Flowable;

import org.reactivestreams.Subscriber;

public final class SendOptions extends o2.d_2 {
    public static final SendOptions DEFAULT = new SendOptions();

    private SendOptions() {
    }

    @Override
    protected void subscribeActual(Subscriber<? super Object> subscriber) {
        Flowable.empty().subscribe(subscriber);
    }
}
