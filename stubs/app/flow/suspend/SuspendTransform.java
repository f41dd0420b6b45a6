// Stand-in for a suspend function of a flow collector (renamed app.flow.suspend.SuspendTransform in
// the app's build); it is the real kotlin.jvm.functions.Function2 (collector, continuation).
package app.flow.suspend;

public interface SuspendTransform extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
