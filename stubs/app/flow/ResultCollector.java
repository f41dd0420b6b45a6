// Stand-in for kotlinx.coroutines' FlowCollector as Room's query flow names it in the app's build
// (app.flow.ResultCollector); it is the real kotlinx.coroutines.flow.FlowCollector.
package app.flow;

public interface ResultCollector extends kotlinx.coroutines.flow.FlowCollector<Object> {
}
