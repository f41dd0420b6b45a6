/*
 * Describes one file offered for receipt and where it should be stored. savePath is the only
 * mutable field: it is empty until the streaming session resolves a unique path, and it is
 * overwritten when a file is restored from cache. toJson writes every field including savePath.
 * equals, hashCode and toString cover every field except savePath, so an item keeps its identity
 * after its path is set.
 */
package app.transfer3;

import app.edit.ConnectionMode;
import app.solsalix.StringHelpers;
import kotlin.jvm.internal.Intrinsics;
import app.util.StorageScope;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransferItem {
    public final String name;
    public final long size;
    public final String path;
    public final String url;
    public final String mimeType;
    public final StorageScope storageType;
    public final String sharedFolder;
    public final String cacheFolder;
    public final ConnectionMode nonDestructiveEditType;
    public final long lastModified;
    public final int fileIndex;
    /**
     * Starts empty and is written by ReceiverStreamingSession.resolveSavePath.
     */
    public String savePath;

    public TransferItem(String name, long size, String path, String url, String mimetype, StorageScope storageType, String sharedFolder, String cacheFolder, ConnectionMode nonDestructiveEditType, long lastModified, int fileIndex) {
        this.name = name;
        this.size = size;
        this.path = path;
        this.url = url;
        this.mimeType = mimetype;
        this.storageType = storageType;
        this.sharedFolder = sharedFolder;
        this.cacheFolder = cacheFolder;
        this.nonDestructiveEditType = nonDestructiveEditType;
        this.lastModified = lastModified;
        this.fileIndex = fileIndex;
        this.savePath = "";
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("name", this.name);
        jSONObject.put("size", this.size);
        jSONObject.put("path", this.path);
        jSONObject.put("url", this.url);
        // putOpt leaves mimeType out when it is null. mimeType is also the one field that equals
        // and hashCode treat as nullable.
        jSONObject.putOpt("mimeType", this.mimeType);
        // storageType is written through its value field, while nonDestructiveEditType is written
        // by enum name.
        jSONObject.put("storageType", this.storageType.value);
        jSONObject.put("sharedFolder", this.sharedFolder);
        jSONObject.put("cacheFolder", this.cacheFolder);
        jSONObject.put("nonDestructiveEditType", this.nonDestructiveEditType.name());
        jSONObject.put("lastModified", this.lastModified);
        jSONObject.put("fileIndex", this.fileIndex);
        jSONObject.put("savePath", this.savePath);
        return jSONObject;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TransferItem)) {
            return false;
        }
        TransferItem transferItem = (TransferItem) other;
        if (!Intrinsics.areEqual(this.name, transferItem.name)) {
            return false;
        }
        if (this.size != transferItem.size) {
            return false;
        }
        if (!Intrinsics.areEqual(this.path, transferItem.path)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, transferItem.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mimeType, transferItem.mimeType)) {
            return false;
        }
        if (this.storageType != transferItem.storageType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sharedFolder, transferItem.sharedFolder)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cacheFolder, transferItem.cacheFolder)) {
            return false;
        }
        if (this.nonDestructiveEditType != transferItem.nonDestructiveEditType) {
            return false;
        }
        if (this.lastModified != transferItem.lastModified) {
            return false;
        }
        return this.fileIndex == transferItem.fileIndex;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.name.hashCode() * 31;
        // Fields are mixed in a fixed order, with each step multiplying by 31; a null mimeType
        // contributes 0.
        int iHashCode = (this.url.hashCode() + ((this.path.hashCode() + StringHelpers.hashCombineLong(this.size, hashCode, 31)) * 31)) * 31;
        String str = this.mimeType;
        int iHashCode2 = (this.storageType.hashCode() + ((iHashCode + (str == null ? 0 : str.hashCode())) * 31)) * 31;
        // The long fields go through StringHelpers.hashCombineLong, and fileIndex is added last.
        return Integer.hashCode(this.fileIndex) + StringHelpers.hashCombineLong(this.lastModified, (this.nonDestructiveEditType.hashCode() + ((this.cacheFolder.hashCode() + ((this.sharedFolder.hashCode() + iHashCode2) * 31)) * 31)) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TransferItem(name=");
        sb.append(this.name);
        sb.append(", size=");
        sb.append(this.size);
        sb.append(", path=");
        sb.append(this.path);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", mimeType=");
        sb.append(this.mimeType);
        sb.append(", storageType=");
        sb.append(this.storageType);
        sb.append(", sharedFolder=");
        sb.append(this.sharedFolder);
        sb.append(", cacheFolder=");
        sb.append(this.cacheFolder);
        sb.append(", nonDestructiveEditType=");
        sb.append(this.nonDestructiveEditType);
        sb.append(", lastModified=");
        sb.append(this.lastModified);
        sb.append(", fileIndex=");
        sb.append(this.fileIndex);
        // savePath is left out of the text.
        sb.append(")");
        return sb.toString();
    }
}
