// Stand-in for the producer block of kotlinx.coroutines' channelFlow (ChannelFlowBuilder.collectTo,
// renamed app.flow.ProducerFlow in the app's build): a suspend function of the producer scope, the
// real kotlin.jvm.functions.Function2 (scope, continuation).
package app.flow;

public interface ProducerFlow extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
