package app.fileshare2;

import com.samsung.android.dalvovex.api.TranscodingStatus;

/**
 * Progress of one transcoding run as it is reported to the sending app and to the receiver:
 * itemIndex is the file being transcoded (from 1), progress its percent, fileSize the total bytes
 * and itemCount the number of files. A value of -1 means not known.
 */
public final class TranscodingResult {
    public TranscodingStatus.TranscodingStatusType statusType;
    public int itemIndex;
    public int progress;
    public long fileSize;
    public int itemCount;
    /** The FTCP session the run belongs to, filled in by whoever relays the result. */
    public String sessionId;

    public TranscodingResult(TranscodingStatus.TranscodingStatusType statusType, int itemIndex, int progress, long fileSize, int itemCount) {
        this.statusType = statusType;
        this.itemIndex = itemIndex;
        this.progress = progress;
        this.fileSize = fileSize;
        this.itemCount = itemCount;
    }

    @Override
    public final String toString() {
        return "TranscodingResult(status=" + statusType + ", itemIndex=" + itemIndex + ", progress=" + progress
                + ", fileSize=" + fileSize + ", itemCount=" + itemCount + ", sessionId=" + sessionId + ")";
    }
}
