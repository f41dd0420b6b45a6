// Stand-in for OkHttp's Cache (its readable name in the app's build); hands on to okhttp3.Cache.
package app.http;

import java.io.File;

import okhttp3.Cache;

public final class DiskCache {
    public final Cache cache;

    /** A response cache in directory, at most maxSize bytes. */
    public DiskCache(File directory, long maxSize) {
        this.cache = new Cache(directory, maxSize);
    }
}
