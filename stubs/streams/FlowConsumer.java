// Stand-in for the Reactive Streams Subscriber as the restyled code names it
// (streams.FlowConsumer); it is the real org.reactivestreams.Subscriber.
package streams;

import org.reactivestreams.Subscriber;

public interface FlowConsumer extends Subscriber<Object> {
}
