/*
 * Immutable load result; the constructor takes flag before payload, unlike the field order.
 */
package app.startup;

public final class LoadResult {
    public final int version;
    public final byte[] payload;
    public final boolean flag;

    public LoadResult(int version, boolean flag, byte[] payload) {
        this.version = version;
        this.payload = payload;
        this.flag = flag;
    }
}
