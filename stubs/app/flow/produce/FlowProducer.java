// Stand-in for kotlinx.coroutines' ProducerScope (renamed app.flow.produce.FlowProducer in the app's
// build); it is the real kotlinx.coroutines.channels.ProducerScope.
package app.flow.produce;

public interface FlowProducer extends kotlinx.coroutines.channels.ProducerScope<Object> {
}
