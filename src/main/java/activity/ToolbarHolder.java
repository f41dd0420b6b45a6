package activity;

import androidx.appcompat.widget.Toolbar;

/**
 * A toolbar used as the activity's bar. It is installed through the activity's AppCompat
 * delegate, which wires the toolbar's menu to the activity's options menu.
 */
public final class ToolbarHolder extends BarHolder {
    public final Toolbar toolbar;
    /** The bar's hook for the window callback: the toolbar whose menu is the panel menu. */
    public final Object menuCallback;

    public ToolbarHolder(Toolbar toolbar, CharSequence title, ContextHolder.BarWindowCallback windowCallback) {
        super(install(toolbar, windowCallback));
        this.toolbar = toolbar;
        this.menuCallback = toolbar;
        if (title != null) {
            this.bar.setWindowTitle(title);
        }
    }

    private static androidx.appcompat.app.ActionBar install(Toolbar toolbar, ContextHolder.BarWindowCallback windowCallback) {
        windowCallback.activity.setSupportActionBar(toolbar);
        return windowCallback.activity.getSupportActionBar();
    }
}
