// Stand-in for Kotlin's KMappedMarker (named markers.KMappedMarker in the app's build); extends the
// real kotlin.jvm.internal.markers.KMappedMarker.
package markers;

public interface KMappedMarker extends kotlin.jvm.internal.markers.KMappedMarker {
}
