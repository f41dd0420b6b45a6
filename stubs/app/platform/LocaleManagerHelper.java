// Stand-in for AppCompat's API 33 locale helpers (AppCompatDelegate.Api33Impl, renamed
// LocaleManagerHelper in the app's build); hands on to android.app.LocaleManager.
package app.platform;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class LocaleManagerHelper {
    private LocaleManagerHelper() {
    }

    public static LocaleList getLocales(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void setLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
