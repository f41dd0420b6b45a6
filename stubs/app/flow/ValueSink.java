// Stand-in for kotlinx.coroutines' FlowCollector as the flow catch operator names it in the app's
// build (app.flow.ValueSink); it is the real kotlinx.coroutines.flow.FlowCollector.
package app.flow;

public interface ValueSink extends kotlinx.coroutines.flow.FlowCollector<Object> {
}
