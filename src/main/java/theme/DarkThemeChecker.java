package theme;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

/**
 * Small lookups: whether a context shows a dark theme, and the name of a UPnP profile type for
 * logs.
 */
public final class DarkThemeChecker {
    private DarkThemeChecker() {
    }

    /**
     * A theme that declares android:isLightTheme decides; otherwise the night mode of the
     * configuration does.
     */
    public static boolean isDarkTheme(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true)) {
            return value.data == 0;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /** 1 is the control point (sender), 2 the controlled device (receiver), 3 both. */
    public static String upnpTypeName(int upnpType) {
        switch (upnpType) {
            case 1:
                return "CP";
            case 2:
                return "CD";
            case 3:
                return "CP_CD";
            default:
                return "NONE";
        }
    }
}
