/*
 * Extracts the Throwable from a d_2 failure marker and returns null for any other object,
 * including null.
 */
package W2;

import java.io.Serializable;

public abstract class e_2 implements Serializable {
    public static final Throwable a(Object result) {
        if (result instanceof d_2) {
            return ((d_2) result).b;
        }
        return null;
    }
}
