// Stand-in for the device maker's touch target of one view (renamed ViewPlacement in the app's
// build): the view and how far its touch area reaches.
package placement;

import android.view.View;

public final class ViewPlacement implements app.callback.DelegateCallback {
    public final View view;
    public final Spacing spacing;

    public ViewPlacement(View view, Spacing spacing) {
        this.view = view;
        this.spacing = spacing;
    }

    /** Adds this view's widened touch area to the delegate being configured. */
    @Override
    public void accept(Object delegate) {
        ((ConnectionMatcherHolder) delegate).addDelegate(this.view, this.spacing);
    }
}
