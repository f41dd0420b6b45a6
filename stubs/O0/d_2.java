// Stand-in for Guava's Hashing.Sha256Holder (renamed O0.d_2 in the app's build): the SHA-256 hash
// function (Samsung's camera hashes the same nondestruction table paths with Hashing.sha256()).
package O0;

public final class d_2 {
    public static final g a = new g("SHA-256", "Hashing.sha256()");

    private d_2() {
    }
}
