// Stand-in for Guava's Hashing (renamed O0.e_2 in the app's build). Guava is not on the app's class
// path; the hashing is java.security.MessageDigest's.
package O0;

public final class e_2 {
    /** GOOD_FAST_HASH_SEED: a seed that changes with each process start. */
    public static final int a = (int) System.currentTimeMillis();

    private e_2() {
    }
}
