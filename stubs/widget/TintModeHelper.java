// Stand-in for AppCompat's DrawableUtils.parseTintMode (renamed TintModeHelper in the app's build):
// maps the android:tintMode attribute value to a PorterDuff mode.
package widget;

import android.graphics.PorterDuff;

public final class TintModeHelper {
    private TintModeHelper() {
    }

    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }
}
