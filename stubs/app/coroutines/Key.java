// Stand-in for Kotlin's CoroutineContext.Key (renamed app.coroutines.Key in the app's build), on the
// app's own copy of the coroutine context classes: the marker a context element is stored under.
package app.coroutines;

public interface Key {
}
