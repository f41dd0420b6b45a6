// Stand-in for AppCompat's AppCompatDelegateImpl as its action mode code reads it (renamed
// delegate.ContextHolder in the app's build): the window, the sub decor, the action mode with its
// view, popup and fade animation, and the hook run when the action mode changes.
package delegate;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import viewsupport.ViewAnimator;

public abstract class ContextHolder {
    public Window window;
    public ViewGroup subDecor;
    public Object actionMode;
    public View actionModeView;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public ViewAnimator fadeAnim;

    /** Tells the host that the action mode started or ended. */
    public abstract void onActionModeChanged();
}
