// Stand-in for the Reactive Streams Subscription as the restyled code names it
// (streams.FlowSubscription); it is the real org.reactivestreams.Subscription.
package streams;

import org.reactivestreams.Subscription;

public interface FlowSubscription extends Subscription {
}
