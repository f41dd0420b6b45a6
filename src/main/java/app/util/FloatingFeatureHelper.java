/*
 * Wraps the device's floating feature instance and a category holder created with this helper;
 * getAllShareDeviceCategory turns a missing instance, a missing value or "NONE" into an empty
 * string, so its result is never null and callers only need a length check.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import com.samsung.android.feature.SemFloatingFeature;

import app.theme.DarkThemeChecker;

public final class FloatingFeatureHelper {
    public final SemFloatingFeature floatingFeature;

    public final W2.f_2 category;

    public FloatingFeatureHelper() {
        SemFloatingFeature instance = SemFloatingFeature.getInstance();
        this.floatingFeature = instance;
        this.category = DarkThemeChecker.lazyOf(new androidx.activity.d_2(1, this));
    }

    public static String getAllShareDeviceCategory(FloatingFeatureHelper helper) {
        String string;
        SemFloatingFeature semFloatingFeature = helper.floatingFeature;
        if (semFloatingFeature != null) {
            string = semFloatingFeature.getString("SEC_FLOATING_FEATURE_ALLSHARE_DEVICE_CATEGORY");
        } else {
            string = null;
        }
        if (Intrinsics.areEqual(string, "NONE")) {
            string = null;
        }
        if (string == null) {
            return "";
        }
        return string;
    }
}
