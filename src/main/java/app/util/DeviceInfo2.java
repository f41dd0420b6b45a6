/*
 * Holds one CompatHelper that it shares with its DeviceTypeSupplier, so both read the same device
 * properties, plus a codec cache; parseDeviceName turns a full device name into a NameLabel.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import codec.AcceptResultCodec;
import logging.LoggerFactory;
import app.session.CompatHelper;

public final class DeviceInfo2 {
    public static final AppLogger logger = LoggerFactory.createLogger("DeviceUtils", "UTILS");
    public final CompatHelper deviceProperties;
    public final AcceptResultCodec cache;
    public final DeviceTypeSupplier typeSupplier;

    public DeviceInfo2() {
        CompatHelper properties = new CompatHelper();
        this.deviceProperties = properties;
        this.cache = new AcceptResultCodec(20);
        this.typeSupplier = new DeviceTypeSupplier(properties);
    }

    /**
     * "[Phone]" is checked before "[Tablet]". A match keeps the marker as the label type because
     * flags 4 leave bit 2 clear; otherwise flags 6 force an empty type and the whole name is kept.
     */
    public static NameLabel parseDeviceName(String fullName) {
        Intrinsics.checkNotNullParameter(fullName, "fullName");
        if (q3.q_2.D(fullName, "[Phone]")) {
            return new NameLabel(4, q3.i_2.O(fullName, "[Phone] "), "[Phone]");
        }
        if (q3.q_2.D(fullName, "[Tablet]")) {
            return new NameLabel(4, q3.i_2.O(fullName, "[Tablet] "), "[Tablet]");
        }
        return new NameLabel(6, fullName, (String) null);
    }
}
