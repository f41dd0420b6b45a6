// Stand-in for the feature list of Play services' client telemetry API (its readable name in the
// app's build).
package app.features;

import app.support.ApiFeature;

public final class TelemetryFeatures {
    public static final ApiFeature CLIENT_TELEMETRY = new ApiFeature("CLIENT_TELEMETRY", 1L);
    public static final ApiFeature[] FEATURES = {CLIENT_TELEMETRY};

    private TelemetryFeatures() {
    }
}
