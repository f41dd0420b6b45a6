// Stand-in for Guava's HashCode.BytesHashCode (renamed O0.b_2 in the app's build): a hash value
// held as bytes.
package O0;

public final class b_2 extends c {
    public final byte[] bytes;

    public b_2(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte[] asBytes() {
        return bytes.clone();
    }
}
