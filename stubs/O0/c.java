// Stand-in for Guava's HashCode (renamed O0.c in the app's build): a hash value that prints as
// lowercase hex.
package O0;

public abstract class c {
    /** hexDigits */
    public static final char[] b = "0123456789abcdef".toCharArray();

    public abstract byte[] asBytes();

    /** Two hex digits per byte, first byte first, e.g. {0x0a, 0xff} gives "0aff". */
    @Override
    public final String toString() {
        byte[] bytes = asBytes();
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (byte value : bytes) {
            sb.append(b[(value >> 4) & 0xf]).append(b[value & 0xf]);
        }
        return sb.toString();
    }
}
