package parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.fileshare2.ShareFileInfo;

/**
 * Parcelable creator of the app's parcelable types; kind picks the type. Kind 1 reads a
 * ShareFileInfo in the order ShareFileInfo.writeToParcel writes it.
 */
public final class ErrorCallback implements Parcelable.Creator {
    public final int kind;

    public ErrorCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        switch (this.kind) {
            case 1: {
                Uri uri = in.readParcelable(Uri.class.getClassLoader(), Uri.class);
                ShareFileInfo info = new ShareFileInfo(uri != null ? uri : Uri.EMPTY);
                String fileName = in.readString();
                info.fileName = fileName != null ? fileName : "";
                info.folderName = in.readString();
                info.parentFolderName = in.readString();
                info.isFolder = in.readBoolean();
                info.isAlbumShare = in.readBoolean();
                info.fileSize = in.readLong();
                info.albumId = in.readInt();
                info.mimeType = in.readString();
                info.mediaProviderId = in.readString();
                info.isHdr10 = in.readBoolean();
                info.width = in.readInt();
                info.height = in.readInt();
                info.orientation = in.readInt();
                info.frameRate = in.readInt();
                info.fileIndex = in.readInt();
                return info;
            }
            default:
                throw new IllegalStateException("kind " + this.kind + " has no parcelable type");
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 1:
                return new ShareFileInfo[size];
            default:
                throw new IllegalStateException("kind " + this.kind + " has no parcelable type");
        }
    }
}
