// Stand-in for kotlinx.coroutines' ReceiveChannel (renamed app.flow.produce.ProducerState in the
// app's build); it is the real kotlinx.coroutines.channels.ReceiveChannel.
package app.flow.produce;

public interface ProducerState extends kotlinx.coroutines.channels.ReceiveChannel<Object> {
}
