// Stand-in for OkHttp's OkHttpClient.Builder (its readable name in the app's build); HttpClient
// turns it into an okhttp3.OkHttpClient.
package http;

import app.http.DiskCache;

public final class HttpClientBuilder {
    /** Response cache on disk, none when null. */
    public DiskCache cache;
}
