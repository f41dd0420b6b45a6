// Stand-in for the device maker's touch target delegate (renamed ConnectionMatcherHolder in the
// app's build): a TouchDelegate on an anchor view that passes touches in the widened area of each
// added child view on to that view; hands on to the platform's android.view.TouchDelegate.
package placement;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ConnectionMatcherHolder extends TouchDelegate {
    /** Read by the app only so the class gets initialized. */
    public static int initMarker;

    private final View anchor;
    private final ArrayList<TouchDelegate> delegates = new ArrayList<>();

    public ConnectionMatcherHolder(View anchor) {
        super(new Rect(), anchor);
        this.anchor = anchor;
    }

    /** The view's bounds in the anchor's coordinates, widened on each side by the spacing. */
    public void addDelegate(View view, Spacing spacing) {
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        if (this.anchor instanceof ViewGroup && view != this.anchor) {
            ((ViewGroup) this.anchor).offsetDescendantRectToMyCoords(view, bounds);
        }
        bounds.left -= spacing.left;
        bounds.top -= spacing.top;
        bounds.right += spacing.right;
        bounds.bottom += spacing.bottom;
        this.delegates.add(new TouchDelegate(bounds, view));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (TouchDelegate delegate : this.delegates) {
            if (delegate.onTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
