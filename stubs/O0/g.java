// Stand-in for Guava's MessageDigestHashFunction (renamed O0.g in the app's build); works on
// java.security.MessageDigest.
package O0;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class g {
    /** prototype digest, cloned for each hasher when it can be */
    public final MessageDigest b;
    /** hash length in bytes */
    public final int c;
    /** supportsClone */
    public final boolean d;
    public final String toString;

    public g(String algorithmName, String toString) {
        try {
            this.b = MessageDigest.getInstance(algorithmName);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
        this.c = b.getDigestLength();
        this.toString = toString;
        boolean cloneable;
        try {
            b.clone();
            cloneable = true;
        } catch (CloneNotSupportedException e) {
            cloneable = false;
        }
        this.d = cloneable;
    }

    @Override
    public String toString() {
        return toString;
    }
}
