// Stand-in for Play services' TelemetryLoggingOptions (its readable name in the app's build):
// options of a telemetry client; it carries no values here.
package app.options;

public final class TelemetryOptions {
}
