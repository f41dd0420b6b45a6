// Stand-in for AppCompat's styleable arrays (renamed res.Styleables in the app's build): the view
// background attributes android:background, backgroundTint and backgroundTintMode, in that order.
package res;

import com.samsung.android.aware.service.R;

public final class Styleables {
    public static final int[] VIEW_ATTRS = R.styleable.ViewBackgroundHelper;

    private Styleables() {
    }
}
