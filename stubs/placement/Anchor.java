// Stand-in for the device maker's touch delegate installer (renamed Anchor in the app's build):
// what kind of delegate to install and the view it goes on.
package placement;

import android.view.View;

public final class Anchor {
    public final int kind;
    public final View view;

    public Anchor(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    /** Installs the configured delegate on the view. */
    public void accept(ConnectionMatcherHolder delegate) {
        this.view.setTouchDelegate(delegate);
    }
}
