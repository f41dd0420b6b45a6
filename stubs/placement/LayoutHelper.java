// Stand-in for the device maker's touch target helper (renamed LayoutHelper in the app's build).
package placement;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

public final class LayoutHelper {
    private LayoutHelper() {
    }

    /** The child's bounds in its parent's coordinates. */
    public static Rect boundsOf(LinearLayout parent, View child) {
        Rect rect = new Rect(0, 0, child.getWidth(), child.getHeight());
        parent.offsetDescendantRectToMyCoords(child, rect);
        return rect;
    }
}
