// Stand-in for the device maker's touch target layout of a button bar (renamed
// placement.LayoutParams in the app's build): its orientation (0 horizontal, 1 vertical) and
// bounds.
package placement;

import android.graphics.Rect;

public final class LayoutParams {
    public final int orientation;
    public final Rect bounds;

    public LayoutParams(int orientation, Rect bounds) {
        this.orientation = orientation;
        this.bounds = bounds;
    }
}
