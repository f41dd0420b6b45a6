package app.session2;

import android.net.Uri;

import app.edit.ConnectionMode;
import app.transfer.SharedFileStream;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One file of an outgoing FendaRex transfer: where it is read from (uri, through stream), how the
 * receiver names and places it (url is its key in the session, name, targetPath), its size, its
 * index among the shared files and its non-destructive edit role. toJson/fromJson keep it in the
 * saved session state while the transfer is suspended; a restored item's stream is not opened
 * until the transfer resumes.
 */
public final class SenderItem {
    public final Uri uri;
    public final String url;
    public final long size;
    public final String name;
    public final String mimeType;
    public final int fileIndex;
    public final boolean isFolder;
    public final String targetPath;
    public final SharedFileStream stream;
    public final ConnectionMode nonDestructiveEditType;
    public final long lastModified;

    public SenderItem(Uri uri, String url, long size, String name, String mimeType, int fileIndex, boolean isFolder,
                      String targetPath, SharedFileStream stream, ConnectionMode nonDestructiveEditType, long lastModified) {
        this.uri = uri;
        this.url = url;
        this.size = size;
        this.name = name;
        this.mimeType = mimeType;
        this.fileIndex = fileIndex;
        this.isFolder = isFolder;
        this.targetPath = targetPath;
        this.stream = stream;
        this.nonDestructiveEditType = nonDestructiveEditType;
        this.lastModified = lastModified;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("uri", String.valueOf(uri));
            json.put("url", url);
            json.put("size", size);
            json.put("name", name);
            if (mimeType != null) {
                json.put("mimeType", mimeType);
            }
            json.put("fileIndex", fileIndex);
            json.put("isFolder", isFolder);
            json.put("targetPath", targetPath);
            json.put("nonDestructiveEditType", nonDestructiveEditType.name());
            json.put("lastModified", lastModified);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The item saved by toJson, with a new stream that is opened again on resume. */
    public static SenderItem fromJson(JSONObject json) {
        String mimeType = json.has("mimeType") ? json.optString("mimeType") : null;
        return new SenderItem(Uri.parse(json.optString("uri")), json.optString("url"), json.optLong("size"),
                json.optString("name"), mimeType, json.optInt("fileIndex"), json.optBoolean("isFolder"),
                json.optString("targetPath"), new SharedFileStream(null),
                ConnectionMode.valueOf(json.optString("nonDestructiveEditType", ConnectionMode.NONE.name())),
                json.optLong("lastModified"));
    }

    // The stream is left out: two items for the same file are equal whatever reads them.
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SenderItem)) {
            return false;
        }
        SenderItem that = (SenderItem) other;
        return size == that.size && fileIndex == that.fileIndex && isFolder == that.isFolder
                && lastModified == that.lastModified && Objects.equals(uri, that.uri) && Objects.equals(url, that.url)
                && Objects.equals(name, that.name) && Objects.equals(mimeType, that.mimeType)
                && Objects.equals(targetPath, that.targetPath) && nonDestructiveEditType == that.nonDestructiveEditType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uri, url, size, name, mimeType, fileIndex, isFolder, targetPath, nonDestructiveEditType, lastModified);
    }

    @Override
    public String toString() {
        return "SenderItem(uri=" + uri + ", url=" + url + ", size=" + size + ", name=" + name + ", mimeType=" + mimeType
                + ", fileIndex=" + fileIndex + ", isFolder=" + isFolder + ", targetPath=" + targetPath
                + ", nonDestructiveEditType=" + nonDestructiveEditType + ", lastModified=" + lastModified + ")";
    }
}
