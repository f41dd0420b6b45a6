package activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.v_2;

import upnp.subscription.ControlPointHolder;

/**
 * Base activity of the app's screens (FsaActivity, InboundActivity), on top of AppCompat. It
 * exposes the fragment host as s.c_2, the delegate that InboundActivity sets its toolbar up with,
 * and that delegate's bar.
 */
public class HostActivity extends AppCompatActivity {
    /** Fragment host of this activity; c_2 is its host callback (a v_2). */
    public final Fragments s = new Fragments(this);
    public ContextHolder contextHolder;

    /** Holds the fragment host callback the way the activity's fragment controller does. */
    public static final class Fragments {
        public final Object c_2;

        public Fragments(HostActivity activity) {
            this.c_2 = new v_2(activity);
        }
    }

    /**
     * The delegate is made once, after the content view is set, so its window callback wraps the
     * one AppCompat installed.
     */
    public ContextHolder getContextHolder() {
        if (this.contextHolder == null) {
            this.contextHolder = new ContextHolder(this);
        }
        return this.contextHolder;
    }

    /** The bar in use: the toolbar's once one is set, else the window decor's, else null. */
    public ControlPointHolder getControlPointHolder() {
        ContextHolder holder = getContextHolder();
        holder.prepare();
        return holder.holder;
    }
}
