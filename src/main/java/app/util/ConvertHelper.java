package app.util;

import java.util.Properties;

/**
 * Development settings shared by the utilities: the properties read once from config.properties
 * on the external storage, and whether log masking is switched off.
 */
public final class ConvertHelper {
    /** Loaded on first use; a missing file gives empty properties. */
    public static final W2.f_2 propertiesProvider = new W2.f_2(new FlagProvider(4));

    private ConvertHelper() {
    }

    public static Properties getProperties() {
        return (Properties) propertiesProvider.getValue();
    }

    /**
     * Masking is switched off only on development builds whose config.properties sets debug=true;
     * ship builds always mask.
     */
    public static boolean isMaskingDisabled() {
        return SdkUtilsKt.isDevelopmentDevice() && FeatureFlags.isEnabled();
    }
}
