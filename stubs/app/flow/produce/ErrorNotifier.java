// Stand-in for kotlinx.coroutines' ChannelIterator (renamed app.flow.produce.ErrorNotifier in the
// app's build); it is the real kotlinx.coroutines.channels.ChannelIterator.
package app.flow.produce;

public interface ErrorNotifier extends kotlinx.coroutines.channels.ChannelIterator<Object> {
}
