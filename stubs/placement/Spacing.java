// Stand-in for the device maker's touch target insets (renamed Spacing in the app's build): how far
// a view's touch area reaches beyond each of its sides.
package placement;

public final class Spacing {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private Spacing(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Spacing of(int left, int top, int right, int bottom) {
        return new Spacing(left, top, right, bottom);
    }
}
