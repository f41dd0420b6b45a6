// Stand-in for App Startup's Initializer (renamed startup.Initializer in the app's build); the real
// androidx.startup.Initializer interface.
package startup;

public interface Initializer<T> extends androidx.startup.Initializer<T> {
}
