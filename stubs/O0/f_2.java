// Stand-in for Guava's MessageDigestHashFunction.MessageDigestHasher (renamed O0.f_2 in the app's
// build): one use of a java.security.MessageDigest; the caller updates c and sets a when done.
package O0;

import java.security.MessageDigest;

public final class f_2 {
    /** done: hash() was called, the hasher may not be used again */
    public boolean a;
    /** hash length in bytes; a shorter length than the digest's truncates it */
    public final int b;
    /** the digest */
    public final MessageDigest c;

    public f_2(MessageDigest digest, int bytes) {
        this.c = digest;
        this.b = bytes;
    }
}
