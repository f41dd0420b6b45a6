// Stand-in for Play services' Feature (its readable name in the app's build): an API feature name
// and version a client needs from the service.
package app.support;

public final class ApiFeature {
    public final String name;
    public final long version;

    public ApiFeature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return name + " v" + version;
    }
}
