/*
 * Supplies the bracketed device type used as a name marker: a non-empty floating feature category
 * takes priority, otherwise the device profile's tablet flag chooses between "[Tablet]" and
 * "[Phone]", the same markers DeviceInfo2.parseDeviceName looks for.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import app.session.CompatHelper;
import app.solsalix.StringHelpers;

import java.util.function.Supplier;

public final class DeviceTypeSupplier implements Supplier {
    public final CompatHelper deviceProperties;

    public DeviceTypeSupplier(CompatHelper deviceProperties) {
        Intrinsics.checkNotNullParameter(deviceProperties, "deviceProperties");
        this.deviceProperties = deviceProperties;
    }

    @Override
    public final String get() {
        CompatHelper properties = this.deviceProperties;
        String category = (String) ((FloatingFeatureHelper) properties.secondary).category.a();
        if (category.length() > 0) {
            return StringHelpers.concatTriple("[", category, "]");
        }
        if ((Boolean) ((DeviceProfile) properties.primary).isTabletField.get()) {
            return "[Tablet]";
        }
        return "[Phone]";
    }
}
