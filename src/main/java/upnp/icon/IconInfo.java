package upnp.icon;

import resource.ResourceEntry;

/**
 * An icon of a device description's iconList: its URL and size (width, height and colour depth)
 * with the MIME type. On the announcing side it is one of the device's resources, served at its
 * path.
 */
public class IconInfo extends ResourceEntry {
    public String url;
    public int width;
    public int height;
    public int depth;
}
