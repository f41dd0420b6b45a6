/*
 * Serializable class whose single shared instance is exposed as INSTANCE.
 */
package app.reflect2;

import java.io.Serializable;

public final class NoReceiver implements Serializable
{
    public static final NoReceiver INSTANCE = new NoReceiver();
}
