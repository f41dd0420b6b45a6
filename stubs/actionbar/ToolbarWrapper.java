// Stand-in for AppCompat's ToolbarActionBar (renamed ToolbarWrapper in the app's build): the decor
// toolbar wrapper and the window callback the bar reports menu events to.
package actionbar;

import android.view.Window;

import widget.ActionMenuView;

public class ToolbarWrapper {
    public DecorToolbar decorToolbar;
    public Window.Callback windowCallback;

    /** Stand-in for AppCompat's ToolbarWidgetWrapper: the wrapped toolbar. */
    public static class DecorToolbar {
        public ToolbarView toolbar;
    }

    /** Stand-in for AppCompat's Toolbar as the bar reads it: its action menu view. */
    public static class ToolbarView {
        public ActionMenuView menuView;
    }
}
