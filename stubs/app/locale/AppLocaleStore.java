// Stand-in for AppCompat's AppCompatDelegate statics (renamed AppLocaleStore in the app's build):
// the live delegates, the app locales requested before API 33 and whether the stored locales have
// been synced to the platform.
package app.locale;

import app.compat.LocaleListCompat;
import app.ref.WeakReferenceList;

public abstract class AppLocaleStore {
    /** Weak references to the delegates of the live activities. */
    public static final WeakReferenceList instances = new WeakReferenceList();
    public static LocaleListCompat cachedLocales;
    public static volatile boolean localeSyncDone;
}
