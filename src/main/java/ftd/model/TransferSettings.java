package ftd.model;

import app.util.StorageScope;

import fileshare.transfer.ItemDescriptor;

/**
 * What one HTTP GET of an item needs: the request it belongs to, the server and path to fetch,
 * the item, and where the file goes (the shared folder, or the cache folder for staged items).
 */
public final class TransferSettings {
    /** The FTD session id, or the preview request id for preview downloads. */
    public final String requestId;
    public final String hostName;
    public final int port;
    /** Path part of the item's source URL, sent in the request line. */
    public final String uri;
    public final ItemDescriptor item;
    public final StorageScope storageType;
    public final String sharedFolder;
    public final String cacheFolder;
    /** The file the item was written to, once the response opened it. */
    public String sharedFilePath;
    public String cacheFilePath;

    public TransferSettings(String requestId, String hostName, int port, String uri, ItemDescriptor item, StorageScope storageType, String sharedFolder, String cacheFolder) {
        this.requestId = requestId;
        this.hostName = hostName;
        this.port = port;
        this.uri = uri;
        this.item = item;
        this.storageType = storageType;
        this.sharedFolder = sharedFolder;
        this.cacheFolder = cacheFolder;
    }

    @Override
    public final String toString() {
        return "TransferSettings(requestId=" + requestId + ", host=" + hostName + ":" + port + ", uri=" + uri + ", item=" + item
                + ", storageType=" + storageType + ")";
    }
}
