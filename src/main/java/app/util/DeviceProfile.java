/*
 * Reads system properties to tell whether the device is a tablet and whether the build is a ship
 * build. The static methods do the reads, and the two LazyValue fields wrap SettingsProvider types
 * 6 and 7, which call them.
 */
package app.util;

import android.os.SemSystemProperties;

import W2.LazyValue;
import app.text.StringUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * PURPOSE:
 * Reads device properties for form factor and build type.
 * KEY OPERATIONS:
 * - detect if the build is a ship build (ro.product_ship, default true)
 * - detect if device characteristics include tablet
 */
public final class DeviceProfile {
    public final LazyValue isTabletField;
    public final LazyValue isProductShipField;

    public DeviceProfile() {
        isTabletField = new LazyValue(new SettingsProvider(6));
        isProductShipField = new LazyValue(new SettingsProvider(7));
    }

    public static boolean isProductShip() {
        // When ro.product_ship is unset, the build counts as a ship build.
        return SemSystemProperties.getBoolean("ro.product_ship", true);
    }

    public static boolean isTablet() {
        String buildCharacteristic = SemSystemProperties.get("ro.build.characteristics");
        Intrinsics.checkNotNullExpressionValue(buildCharacteristic, "get(...)");
        // A substring match, so any characteristics string containing tablet counts.
        return StringUtils.contains(buildCharacteristic, "tablet");
    }
}
