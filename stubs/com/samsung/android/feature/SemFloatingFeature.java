// Stand-in for the device maker's floating feature store (com.samsung.android.feature.
// SemFloatingFeature). A plain device declares no floating features, so every key reads as unset.
package com.samsung.android.feature;

public final class SemFloatingFeature {
    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    private SemFloatingFeature() {
    }

    public static SemFloatingFeature getInstance() {
        return INSTANCE;
    }

    /** The feature's value; "" when the feature is not declared. */
    public String getString(String key) {
        return "";
    }
}
