// Stand-in for kotlinx.coroutines' FlowCollector (renamed app.flow.collect.FlowCollector in the
// app's build); it is the real kotlinx.coroutines.flow.FlowCollector.
package app.flow.collect;

public interface FlowCollector extends kotlinx.coroutines.flow.FlowCollector<Object> {
}
