// Stand-in for Picasso's Utils (named loader.NetworkLog / app.images.NetworkLog in the app's build):
// the builder reused on the main thread for request keys.
package loader;

public final class NetworkLog {
    /** Only touched on the main thread, so one builder serves every key. */
    public static final StringBuilder builder = new StringBuilder();
    public static final StringBuilder keyBuilder = builder;

    private NetworkLog() {
    }
}
