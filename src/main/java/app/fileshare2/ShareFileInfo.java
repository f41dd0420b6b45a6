/*
 * Describes one file or folder offered in a share. It holds the item's uri, names, size and album
 * details, media details such as dimensions, orientation, frame rate, HDR, codec and resize
 * targets, and related paths on the device. It leaves the process as a Parcelable through
 * writeToParcel and CREATOR, and is saved and restored as JSON through toJson and parseFileInfo;
 * the JSON form carries more of the fields than the parcel does. clone gives a shallow copy of
 * every field. toString and the debug line in writeToParcel pass the uri and path fields through
 * MaskUtils before printing them. All fields are public and mutable, with no locking.
 */
package app.fileshare2;

import parcel.ErrorCallback;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppLogger;
import app.util.MaskUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import logging.LoggerFactory;

public final class ShareFileInfo implements Parcelable, Cloneable {

    /**
     * Logger used by writeToParcel and clone; its first argument matches the prefix that toString
     * prints.
     */
    public static final AppLogger LOG =
            LoggerFactory.getLogger("FileUriContainer", "FTCP");

    /**
     * The only value the constructor takes; setUri may replace it later, and writeToParcel, toJson
     * and toString all read it through getUri.
     */
    @NonNull public Uri uri;
    /**
     * Never null here, and parseFileInfo also falls back to "" when the key is missing;
     * SharePathUtils appends it to the destination path of a non-folder item.
     */
    @NonNull public String fileName = "";
    /**
     * Starts as "" but parseFileInfo sets null when the key is absent, so readers must handle both
     * an empty string and null; SharePathUtils treats either one as unset.
     */
    @Nullable public String folderName = "";
    @Nullable public String parentFolderName = "";

    public boolean isFolder;
    /**
     * Defaults to true, and parseFileInfo uses the same default for a missing key, so a restored
     * item starts like a freshly made one.
     */
    public boolean isAlbumShare = true;
    public long fileSize;
    public int albumId;
    @Nullable public String mimeType;

    @Nullable public String mediaProviderId;

    public boolean isHdr10;
    public boolean isTranscoding;

    @Nullable public String contentVideoCodec = "";
    public int width;
    public int height;
    public int orientation;

    public int frameRate;

    /**
     * Zero unless set; read through the getters below and saved by toJson under the same names.
     */
    public int resizeWidth;
    public int resizeHeight;
    public int resizeFrameRate;
    /**
     * When non-empty, SharePathUtils uses it instead of the uri, and its parent directory becomes
     * the base of a folder's destination path.
     */
    @Nullable public String absolutePath;
    @Nullable public String nonDestructiveEditOriginalPath;
    public long nonDestructiveEditOriginalSize;
    @Nullable public String redactedPath;
    /** The uri given for an html text share, kept when the generated file's uri replaces it. */
    @Nullable public Uri originalUri;
    public long lastModified;

    /**
     * -1 stands for no position; parseFileInfo restores -1 when the key is missing, and toString
     * prints it as index.
     */
    public int fileIndex = -1;

    public ShareFileInfo(@NonNull Uri uri) {
        this.uri = uri;
    }

    /**
     * Rebuilds instances from a parcel; what it reads must follow the exact order in which
     * writeToParcel writes, since a Parcel carries no field names.
     */
    public static final Parcelable.Creator<ShareFileInfo> CREATOR = new ErrorCallback(1);

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel pc, int flags) {
        String message =
                "uri "
                        + MaskUtils.maskUri(getUri())
                        + " filename "
                        + MaskUtils.maskPathIfNeeded(fileName);

        LOG.logDebug("writeToParcel", message);

        // The order of these writes is the parcel format: the uri goes first through
        // writeParcelable, then each value in turn, so any field added, removed or moved here
        // needs the same change on the reading side.
        pc.writeParcelable(getUri(), flags);
        pc.writeString(fileName);
        pc.writeString(folderName);
        pc.writeString(parentFolderName);
        pc.writeBoolean(isFolder);
        pc.writeBoolean(isAlbumShare);
        pc.writeLong(fileSize);
        pc.writeInt(albumId);
        pc.writeString(mimeType);
        pc.writeString(mediaProviderId);
        pc.writeBoolean(isHdr10);
        pc.writeInt(width);
        pc.writeInt(height);
        pc.writeInt(orientation);
        pc.writeInt(frameRate);
        pc.writeInt(fileIndex);
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @NonNull
    public Object clone() {
        Object res = null;
        try {
            // Object.clone copies every field shallowly, so the copy shares the same Uri and
            // String objects. Because the class implements Cloneable the catch cannot run, and
            // requireNonNull only backs the @NonNull on the return.
            res = super.clone();
        } catch (CloneNotSupportedException e) {
            LOG.logErrorWithThrowable("clone", "CloneNotSupportedException", e);
        }
        Objects.requireNonNull(res);
        return res;
    }

    @NonNull
    public Uri getUri() {
        return this.uri;
    }

    public void setUri(@NonNull Uri uri) {
        this.uri = uri;
    }

    public int getFrameRate() {
        return this.frameRate;
    }

    public int getResizeWidth() {
        return this.resizeWidth;
    }

    public int getResizeHeight() {
        return this.resizeHeight;
    }

    public int getResizeFrameRate() {
        return this.resizeFrameRate;
    }

    @NonNull
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Saved as its string form; parseFileInfo turns it back with Uri.parse.
            json.put("uri", getUri().toString());
            json.put("fileName", fileName);
            // putOpt leaves the key out when the value is null, and parseFileInfo maps a missing
            // key back to null. For example, a null mimeType gives no "mimeType" key and reads
            // back as null, while "" is stored and reads back as "".
            json.putOpt("folderName", folderName);
            json.putOpt("parentFolderName", parentFolderName);
            json.put("isFolder", isFolder);
            json.put("isAlbumShare", isAlbumShare);
            json.put("fileSize", fileSize);
            // Saved under "albumID", the key parseFileInfo reads back, so the two key names have
            // to stay in step.
            json.put("albumID", albumId);
            json.putOpt("mimeType", mimeType);
            json.putOpt("mediaProviderId", mediaProviderId);
            json.put("isHdr10", isHdr10);
            json.put("isTranscoding", isTranscoding);
            json.putOpt("contentVideoCodec", contentVideoCodec);

            json.put("width", width);
            json.put("height", height);
            json.put("orientation", orientation);
            json.put("frameRate", frameRate);

            json.put("resizeWidth", resizeWidth);
            json.put("resizeHeight", resizeHeight);
            json.put("resizeFrameRate", resizeFrameRate);

            json.putOpt("absolutePath", absolutePath);
            json.putOpt("nonDestructiveEditOriginalPath", nonDestructiveEditOriginalPath);
            json.put("nonDestructiveEditOriginalSize", nonDestructiveEditOriginalSize);
            json.putOpt("redactedPath", redactedPath);

            json.put("lastModified", lastModified);
            json.put("fileIndex", fileIndex);
            return json;
        } catch (JSONException e) {
            // JSONException is checked, so sneakyThrow lets it leave a method that declares none;
            // the throw in front tells the compiler this branch ends here.
            throw sneakyThrow(e);
        }
    }

    /**
     * The reverse of toJson, for an item restored from the saved state of a suspended transfer;
     * keys that are missing keep the field's default.
     */
    @NonNull
    public static ShareFileInfo parseFileInfo(@NonNull JSONObject json) throws JSONException {
        // getString throws JSONException when "uri" is missing, so it is the only key the parse
        // requires; every other key falls back to a default.
        ShareFileInfo info = new ShareFileInfo(Uri.parse(json.getString("uri")));
        info.fileName = json.optString("fileName", "");
        info.folderName = json.has("folderName") ? json.getString("folderName") : null;
        info.parentFolderName = json.has("parentFolderName") ? json.getString("parentFolderName") : null;
        info.isFolder = json.optBoolean("isFolder", false);
        // The defaults given to the opt calls match the field initialisers, such as true here and
        // -1 for fileIndex, so missing keys leave the item as a new one would be.
        info.isAlbumShare = json.optBoolean("isAlbumShare", true);
        info.fileSize = json.optLong("fileSize", 0L);
        info.albumId = json.optInt("albumID", 0);
        info.mimeType = json.has("mimeType") ? json.getString("mimeType") : null;
        info.mediaProviderId = json.has("mediaProviderId") ? json.getString("mediaProviderId") : null;
        info.isHdr10 = json.optBoolean("isHdr10", false);
        info.isTranscoding = json.optBoolean("isTranscoding", false);
        info.contentVideoCodec = json.has("contentVideoCodec") ? json.getString("contentVideoCodec") : null;
        info.width = json.optInt("width", 0);
        info.height = json.optInt("height", 0);
        info.orientation = json.optInt("orientation", 0);
        info.frameRate = json.optInt("frameRate", 0);
        info.resizeWidth = json.optInt("resizeWidth", 0);
        info.resizeHeight = json.optInt("resizeHeight", 0);
        info.resizeFrameRate = json.optInt("resizeFrameRate", 0);
        info.absolutePath = json.has("absolutePath") ? json.getString("absolutePath") : null;
        info.nonDestructiveEditOriginalPath = json.has("nonDestructiveEditOriginalPath")
                ? json.getString("nonDestructiveEditOriginalPath") : null;
        info.nonDestructiveEditOriginalSize = json.optLong("nonDestructiveEditOriginalSize", 0L);
        info.redactedPath = json.has("redactedPath") ? json.getString("redactedPath") : null;
        info.lastModified = json.optLong("lastModified", 0L);
        info.fileIndex = json.optInt("fileIndex", -1);
        return info;
    }

    // Rethrows the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception is thrown unchanged and
        // no RuntimeException is ever returned.
        throw (T) thrown;
    }

    @Override
    @NonNull
    public String toString() {
        // Only the uri and the path-like fields are masked; mimeType, mediaProviderId and
        // contentVideoCodec are printed as they are.
        String maskedUri = MaskUtils.maskUri(getUri());
        String maskedFileName = MaskUtils.maskPathIfNeeded(fileName);
        String maskedFolderName = MaskUtils.maskPathIfNeeded(folderName);
        String maskedParentFolderName = MaskUtils.maskPathIfNeeded(parentFolderName);
        String maskedAbsolutePath = MaskUtils.maskPathIfNeeded(absolutePath);
        String maskedNonDestructiveEditOriginalPath =
                MaskUtils.maskPathIfNeeded(nonDestructiveEditOriginalPath);
        String maskedRedactedPath = MaskUtils.maskPathIfNeeded(redactedPath);

        return "FileUriContainer("
                + "uri="
                + maskedUri
                + ", index="
                + fileIndex
                + ", fileName="
                + maskedFileName
                + ", folderName="
                + maskedFolderName
                + ", parentFolderName="
                + maskedParentFolderName
                + ", isFolder="
                + isFolder
                + ", isAlbumShare="
                + isAlbumShare
                + ", fileSize="
                + fileSize
                + ", albumID="
                + albumId
                + ", mimeType="
                + mimeType
                + ", mediaProviderId="
                + mediaProviderId
                + ", isHdr10="
                + isHdr10
                + ", isTranscoding="
                + isTranscoding
                + ", contentVideoCodec="
                + contentVideoCodec
                + ", width="
                + width
                + ", height="
                + height
                + ", orientation="
                + orientation
                + ", frameRate="
                + frameRate
                + ", resizeWidth="
                + resizeWidth
                + ", resizeHeight="
                + resizeHeight
                + ", resizeFrameRate="
                + resizeFrameRate
                + ", absolutePath="
                + maskedAbsolutePath
                + ", nonDestructiveEditOriginalPath="
                + maskedNonDestructiveEditOriginalPath
                + ", nonDestructiveEditOriginalSize="
                + nonDestructiveEditOriginalSize
                + ", redactedPath="
                + maskedRedactedPath
                + ", lastModified="
                + lastModified
                + ")";
    }
}
