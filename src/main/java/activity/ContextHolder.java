package activity;

import android.app.Activity;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.WindowCallbackWrapper;

import upnp.subscription.ControlPointHolder;

/**
 * The activity's bar delegate: which bar is in place (holder), the window and the window callback
 * the bar's menu hooks into. The bars hand on to the AppCompat delegate of the activity.
 */
public final class ContextHolder {
    public final Object owner;
    public final Window window;
    public final BarWindowCallback windowCallback;
    public CharSequence title;
    public ControlPointHolder holder;
    /** Menu inflater cached for the current bar; dropped whenever the bar changes. */
    public Object holderCache;

    /** Window callback that forwards to the one in place and carries the bar's menu callback. */
    public static final class BarWindowCallback extends WindowCallbackWrapper {
        public final AppCompatActivity activity;
        public Object barCallback;

        public BarWindowCallback(AppCompatActivity activity, Window.Callback wrapped) {
            super(wrapped);
            this.activity = activity;
        }
    }

    public ContextHolder(AppCompatActivity activity) {
        this.owner = activity;
        this.window = activity.getWindow();
        this.title = activity.getTitle();
        Window.Callback current = this.window != null ? this.window.getCallback() : null;
        this.windowCallback = new BarWindowCallback(activity, current != null ? current : activity);
    }

    /**
     * Picks up the bar that the window decor supplies, when the theme asks for one and no bar is
     * in place yet.
     */
    public void prepare() {
        if (this.holder != null || !(this.owner instanceof AppCompatActivity)) {
            return;
        }
        ActionBar bar = ((AppCompatActivity) this.owner).getSupportActionBar();
        if (bar != null) {
            this.holder = new DecorHolder(bar);
        }
    }

    /** Rebuilds the options menu of the owner through its AppCompat delegate. */
    public void invalidateBar() {
        if (this.owner instanceof AppCompatActivity) {
            ((AppCompatActivity) this.owner).getDelegate().invalidateOptionsMenu();
        } else if (this.owner instanceof Activity) {
            ((Activity) this.owner).invalidateOptionsMenu();
        }
    }
}
