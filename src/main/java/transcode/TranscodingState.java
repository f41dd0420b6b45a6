/*
 * Plain holder for one transcode's id, file path, status, percent, error code and size, all
 * starting as null or zero.
 */
package transcode;

import com.samsung.android.dalvovex.api.TranscodingStatus;

public final class TranscodingState {
    public String transcodeId = null;
    public String filePath = null;
    public TranscodingStatus.TranscodingStatusType status = null;
    public int percent = 0;
    public int errorCode = 0;
    public long fileSize = 0L;
}
