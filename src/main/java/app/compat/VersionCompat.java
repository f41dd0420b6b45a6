/*
 * Checks whether the platform is Vanilla Ice Cream or later, and queries SDK extension versions
 * once when the class loads on API 30 and up.
 */
package app.compat;

import android.os.Build;

import app.sdk.SdkExtensionsCompat;

import java.util.Locale;

public abstract class VersionCompat {
    public static final boolean isVanillaIceCreamOrLater() {
        // True on API 35 and up. On API 34 it is true only for a pre-release build whose
        // upper-cased codename sorts at or after VANILLAICECREAM, so a release build (codename
        // REL) on 34 gives false.
        return Build.VERSION.SDK_INT >= 35 || (Build.VERSION.SDK_INT >= 34 && !"REL".equals(Build.VERSION.CODENAME) && Build.VERSION.CODENAME.toUpperCase(Locale.ROOT).compareTo("VanillaIceCream".toUpperCase(Locale.ROOT)) >= 0);
    }

    static {
        // Queries the SDK extension versions once; the results are not kept.
        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensionsCompat.getExtensionVersion(30);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensionsCompat.getExtensionVersion(31);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensionsCompat.getExtensionVersion(33);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensionsCompat.getExtensionVersion(1000000);
        }
    }
}
