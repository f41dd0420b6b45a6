// Stand-in for the device maker's AppCompat Toolbar (its own androidx.appcompat.widget.Toolbar,
// whose members are renamed d0, e and t in the app's build); extends the real
// androidx.appcompat.widget.Toolbar and hands on to it.
package sesl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

public class Toolbar extends androidx.appcompat.widget.Toolbar {
    /** Read by the app only so the class gets initialized. */
    public static int d0;

    /** The navigation button view of the real Toolbar, taken again after each layout. */
    public View e;

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.e = navButtonView();
    }

    /** Whether the child takes part in the toolbar's layout (the real Toolbar's shouldLayout). */
    public boolean t(View view) {
        return view != null && view.getParent() == this && view.getVisibility() != View.GONE;
    }

    private View navButtonView() {
        try {
            Field field = androidx.appcompat.widget.Toolbar.class.getDeclaredField("mNavButtonView");
            field.setAccessible(true);
            return (View) field.get(this);
        } catch (ReflectiveOperationException ex) {
            return null;
        }
    }
}
