// Stand-in for the FTCP library's release of its process-wide resources after the core stopped
// (renamed ResourceCleaner in the app's build). The core stand-in frees what it holds when it is
// terminated, so nothing is left to release here.
package resources;

public final class ResourceCleaner {
    private ResourceCleaner() {
    }

    public static void release() {
    }
}
