package resource;

/**
 * A file a UPnP device serves at a path of its own (its icons, for example): the path, the bytes
 * and their MIME type.
 */
public class ResourceEntry {
    public String path;
    public byte[] content;
    public String mimeType;
}
