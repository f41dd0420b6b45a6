// Stand-in for Kotlin's KMutableMap marker (named markers.KMutableMap in the app's build); extends
// the real kotlin.jvm.internal.markers.KMutableMap.
package markers;

public interface KMutableMap extends KMappedMarker, kotlin.jvm.internal.markers.KMutableMap {
}
