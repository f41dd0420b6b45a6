/*
 * A single shared instance compared by identity, which lets f_2 tell a value not yet computed from
 * a computed null.
 */
package W2;

public final class g {
    public static final g a = new g();
}
