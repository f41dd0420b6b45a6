/*
 * Mutable state of one transfer: file identity, byte counts and percent progress, a status
 * starting at TRANSPORT_NOT_STARTED, direction NONE, retry and error counts at 0, an optional
 * thumbnail and an open descriptor.
 */
package app.fileshare2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.edit.ConnectionMode;

import com.samsung.android.dalvovex.api.TransferStatusType;

public final class TransferItem {
    public String title;
    public String path;
    public String name;
    public Uri uri;
    public long totalBytes;
    public long transferredBytes;
    public TransferStatusType status = TransferStatusType.TRANSPORT_NOT_STARTED;
    public String mimeType;
    public int retryCount = 0;
    public String deviceName;
    public ConnectionMode direction = ConnectionMode.NONE;
    public Bitmap thumbnail;
    public int progress = 0;
    public ParcelFileDescriptor descriptor;
    public int errorCode = 0;
}
