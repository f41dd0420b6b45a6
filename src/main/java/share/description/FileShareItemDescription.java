/*
 * Holds the mutable description of one shared item: a folder flag, length, name, source URI,
 * streaming and target URLs, an open file descriptor, and a group of non-destructive-edit fields
 * (original path, original size, ConnectionMode) plus a transcoding path. All fields are public
 * and written directly by callers, while the constructor only sets defaults. equals and hashCode
 * cover the same eleven fields, so the class behaves as a value. toString prints every field
 * except the descriptor, and routes the URI and both paths through MaskUtils first.
 */
package share.description;

import kotlin.jvm.internal.Intrinsics;
import app.edit.ConnectionMode;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.util.MaskUtils;

import app.solsalix.StringHelpers;

import text.StringFormat;


public final class FileShareItemDescription {
    public boolean isFolder;
    public long fileLength;

    public String itemName;
    public Uri sourceUri;
    public String streamingUrl;
    public String targetUrl;

    public ParcelFileDescriptor fileDescriptor;

    public String nonDestructiveEditOriginalPath;
    public long nonDestructiveEditOriginalSize;
    public ConnectionMode nonDestructiveEditType;
    public String transcodingFilePath;

    /**
     * Gives the same values Java's field defaults would, except nonDestructiveEditType, which
     * starts as ConnectionMode.NONE rather than null.
     */
    public FileShareItemDescription() {
        isFolder = false;
        fileLength = 0;

        itemName = null;
        sourceUri = null;
        streamingUrl = null;
        targetUrl = null;
        fileDescriptor = null;

        nonDestructiveEditOriginalPath = null;
        nonDestructiveEditOriginalSize = 0;
        nonDestructiveEditType = ConnectionMode.NONE;
        transcodingFilePath = null;
    }
    /**
     * Returns true on identity and false for other types, including null since instanceof fails
     * for it, then compares field by field. Primitives and the enum use ==, and references use
     * Intrinsics.areEqual, which treats two nulls as equal.
     */
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof FileShareItemDescription)) {
            return false;
        } else {
            FileShareItemDescription fileshareitemdescription = (FileShareItemDescription)o;
            if (isFolder != fileshareitemdescription.isFolder)
                return false;
            if (fileLength != fileshareitemdescription.fileLength)
                return false;
            if (!Intrinsics.areEqual(itemName, fileshareitemdescription.itemName))
                return false;
            if (!Intrinsics.areEqual(sourceUri, fileshareitemdescription.sourceUri))
                return false;
            if (!Intrinsics.areEqual(streamingUrl, fileshareitemdescription.streamingUrl))
                return false;
            if (!Intrinsics.areEqual(targetUrl, fileshareitemdescription.targetUrl))
                return false;
            if (!Intrinsics.areEqual(fileDescriptor, fileshareitemdescription.fileDescriptor))
                return false;
            if (!Intrinsics.areEqual(nonDestructiveEditOriginalPath, fileshareitemdescription.nonDestructiveEditOriginalPath))
                return false;
            if (nonDestructiveEditOriginalSize != fileshareitemdescription.nonDestructiveEditOriginalSize)
                return false;
            if (nonDestructiveEditType != fileshareitemdescription.nonDestructiveEditType)
                return false;
            return Intrinsics.areEqual(transcodingFilePath, fileshareitemdescription.transcodingFilePath);
        }
    }

    /**
     * Uses the multiply-by-31 pattern: each field's hash is added to the running value, which is
     * then multiplied by 31 before the next field. Null references add 0, and both long fields go
     * through StringHelpers.hashCombineLong with the running value and 31.
     */
    public final int hashCode() {
        // Example: false has Boolean.hashCode 1237, so the seed is 1237 * 31 = 38347; true gives
        // 1231 * 31 = 38161.
        int folderHash = Boolean.hashCode(isFolder) * 31;
        int lengthHash = StringHelpers.hashCombineLong(fileLength, folderHash, 31);
        String name = itemName;
        int nameHash;
        int afterName;
        int uriHash;
        int streamingHash;
        int afterUri;
        int afterStreaming;
        if (name == null)
            nameHash = 0;
        else
            nameHash = name.hashCode();
        afterName = (lengthHash + nameHash) * 31;
        if (sourceUri == null)
            uriHash = 0;
        else
            uriHash = sourceUri.hashCode();
        afterUri = (afterName + uriHash) * 31;
        if (streamingUrl == null)
            streamingHash = 0;
        else
            streamingHash = streamingUrl.hashCode();
        afterStreaming = (afterUri + streamingHash) * 31;
        String target = targetUrl;
        int transcodingHash = 0;
        int targetHash;
        int afterTarget;
        int descriptorHash;
        int afterDescriptor;
        int originalPathHash;
        if (target == null)
            targetHash = 0;
        else
            targetHash = target.hashCode();
        afterTarget = (afterStreaming + targetHash) * 31;
        if (fileDescriptor == null)
            descriptorHash = 0;
        else
            descriptorHash = fileDescriptor.hashCode();
        afterDescriptor = (afterTarget + descriptorHash) * 31;
        String originalPath = nonDestructiveEditOriginalPath;
        if (originalPath == null)
            originalPathHash = 0;
        else
            originalPathHash = originalPath.hashCode();
        int afterSize = StringHelpers.hashCombineLong(nonDestructiveEditOriginalSize, (afterDescriptor + originalPathHash) * 31, 31);
        // The enum's hash is taken with no null check, so a nonDestructiveEditType set to null
        // makes this throw NullPointerException; the constructor's NONE default avoids that.
        int afterType = (nonDestructiveEditType.hashCode() + afterSize) * 31;
        String transcodingPath = transcodingFilePath;
        if (transcodingPath != null)
            transcodingHash = transcodingPath.hashCode();
        // The last field is added without the trailing multiply, and the set of hashed fields
        // matches equals, so equal objects hash alike.
        return afterType + transcodingHash;
    }

    /**
     * Copies every field to a local first and passes sourceUri and both paths through MaskUtils;
     * fileDescriptor does not appear in the text. Null fields appended directly show as null.
     */
    public final String toString() {
        boolean folder = isFolder;
        long length = fileLength;
        String name = itemName;
        String maskedUri = MaskUtils.maskUri(sourceUri);
        String streaming = streamingUrl;
        String target = targetUrl;
        String maskedOriginalPath = MaskUtils.maskPathIfNeeded(nonDestructiveEditOriginalPath);
        long originalSize = nonDestructiveEditOriginalSize;
        ConnectionMode transcodeType = nonDestructiveEditType;
        String maskedTranscodingPath = MaskUtils.maskPathIfNeeded(transcodingFilePath);
        StringBuilder builder = new StringBuilder("[[FileShareItemDescription] isFolder = [");
        builder.append(folder);
        builder.append("] fileLength = [");
        builder.append(length);
        StringFormat.appendPairs(builder, "] itemName = [", name, "] sourceURI = [", maskedUri);
        StringFormat.appendPairs(builder, "] streamingURL = [", streaming, "] targetURL = [", target);
        builder.append("] nonDestructiveEditOriginalPath = [");
        builder.append(maskedOriginalPath);
        builder.append("] nonDestructiveEditOriginalSize = [");
        builder.append(originalSize);
        builder.append("] mNonDestructiveEditType = [");
        builder.append(transcodeType);
        builder.append("] transcodingFilePath = [");
        builder.append(maskedTranscodingPath);
        // Closes with a double bracket to match the "[[" that opens the string.
        builder.append("]]");
        return builder.toString();
    }
}
