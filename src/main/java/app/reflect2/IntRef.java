/*
 * Serializable mutable int holder whose toString prints only the current value.
 */
package app.reflect2;

import java.io.Serializable;

public final class IntRef implements Serializable
{
    public int element;

    public final String toString() {
        return String.valueOf(element);
    }
}
