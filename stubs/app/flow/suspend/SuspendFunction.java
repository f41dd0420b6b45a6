// Stand-in for a one-argument suspend function type (renamed app.flow.suspend.SuspendFunction in the
// app's build); it is the real kotlin.jvm.functions.Function2 (argument, continuation).
package app.flow.suspend;

public interface SuspendFunction extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
