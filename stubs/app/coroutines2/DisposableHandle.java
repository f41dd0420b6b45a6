// Stand-in for kotlinx.coroutines' DisposableHandle (renamed app.coroutines2.DisposableHandle in the
// app's build); it is the real kotlinx.coroutines.DisposableHandle, so dispose() is its only member.
package app.coroutines2;

public interface DisposableHandle extends kotlinx.coroutines.DisposableHandle {
}
