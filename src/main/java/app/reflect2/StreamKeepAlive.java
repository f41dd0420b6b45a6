/*
 * Serializable mutable long holder whose toString prints only the current value.
 */
package app.reflect2;

import java.io.Serializable;

public final class StreamKeepAlive implements Serializable
{

    public long element;

    @Override
    public final String toString() {
        return String.valueOf(element);
    }
}
