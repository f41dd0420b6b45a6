// Stand-in for Okio's JVM stream adapters (Okio.source; its readable name in the app's build);
// hands on to okio.Okio.
package stream;

import java.io.InputStream;

import okio.Okio;

public final class StreamUtils {
    private StreamUtils() {
    }

    /** A source that reads the stream; closing the source closes the stream. */
    public static ByteSource toSource(InputStream inputStream) {
        return new ByteSource(Okio.source(inputStream));
    }
}
