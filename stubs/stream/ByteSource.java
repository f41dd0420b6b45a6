// Stand-in for Okio's Source (its readable name in the app's build); is an okio.Source.
package stream;

import okio.ForwardingSource;
import okio.Source;

public final class ByteSource extends ForwardingSource {
    public ByteSource(Source delegate) {
        super(delegate);
    }
}
