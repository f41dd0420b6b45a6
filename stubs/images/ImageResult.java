// Stand-in for a library class renamed images.ImageResult in the app's build; its only use is
// upnp.server.TaskRunnable's last case, which only null-checks the instance, so no member of it
// is used.
package images;

public final class ImageResult {
}
