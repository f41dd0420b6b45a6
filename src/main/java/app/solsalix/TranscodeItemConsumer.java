/*
 * Routes each emitted ShareFileInfo to one of two places. When transcoding was requested and the
 * codec is "H.264" or "H.265", the item's size and frame rate are compared with a preset row
 * chosen from the resolution byte. A video that exceeds the preset gets resize targets, is marked
 * as transcoding and is queued in transcodableVideos. Every other item is logged with a masked URI
 * and added to the session straight away, using the persist flag.
 */
package app.solsalix;

import kotlin.jvm.internal.Intrinsics;
import app.fileshare2.ShareFileInfo;
import app.functional.JsonConsumer;
import app.util.AppLogger;
import app.util.MaskUtils;
import transcode.ResolutionPresets;
import transcode.TranscodingHelper;

import java.util.ArrayList;
import java.util.List;

public final class TranscodeItemConsumer implements JsonConsumer {
    public final boolean transcodeRequested;
    /**
     * Packs both the preset row index and the HDR bit.
     */
    public final byte transcodeResolution;
    /**
     * Shared list owned by the caller; only videos that need scaling are appended here.
     */
    public final ArrayList transcodableVideos;
    public final FtcpProfile manager;
    public final SessionInfo request;
    public final boolean shouldPersistFile;

    public TranscodeItemConsumer(boolean z, byte b, ArrayList arrayList, FtcpProfile networkInfo2, SessionInfo sessionInfo, boolean z2) {
        this.transcodeRequested = z;
        this.transcodeResolution = b;
        this.transcodableVideos = arrayList;
        this.manager = networkInfo2;
        this.request = sessionInfo;
        this.shouldPersistFile = z2;
    }

    @Override
    public final void accept(Object obj) {
        int[] iArr;
        ShareFileInfo shareFileInfo = (ShareFileInfo) obj;
        Intrinsics.checkNotNullParameter(shareFileInfo, "next");
        if (this.transcodeRequested) {
            AppLogger appLogger = TranscodingHelper.log;

            if ("H.264".equals(shareFileInfo.contentVideoCodec) || "H.265".equals(shareFileInfo.contentVideoCodec)) {
                int[][] presets = ResolutionPresets.presets;
                if (shareFileInfo.isHdr10) {
                    // HDR10 sources get the all -1 triple, so they are never resized and fall
                    // through to the direct session add.
                    iArr = new int[]{-1, -1, -1};
                } else {
                    int i = this.transcodeResolution;
                    // lowest bit of the requested resolution byte selects HDR handling, the rest the preset index
                    boolean keepHdr = (i & 1) == 1;

                    int i2 = shareFileInfo.width;
                    int i3 = shareFileInfo.height;
                    int i4 = shareFileInfo.frameRate;
                    // Precondition: i >> 1 must be a valid row of ResolutionPresets.presets; for
                    // example, byte 5 selects row 2 with keepHdr true.
                    int i5 = i >> 1;
                    int[] iArr2 = ResolutionPresets.presets[i5];

                    // only videos larger than the preset (by area, then by frame rate) are scaled down to it
                    if (i2 * i3 > iArr2[0] * iArr2[1]) {
                        iArr = ResolutionPresets.presets[i5];
                    } else if (i2 * i3 != iArr2[0] * iArr2[1]) {
                        iArr = (shareFileInfo.isHdr10 && !keepHdr) ? new int[]{i2, i3, shareFileInfo.frameRate} : new int[]{-1, -1, -1};
                    } else if (i4 > iArr2[2]) {
                        iArr = ResolutionPresets.presets[i5];
                    } else {
                        iArr = (shareFileInfo.isHdr10 && !keepHdr) ? new int[]{i2, i3, shareFileInfo.frameRate} : new int[]{-1, -1, -1};
                    }
                }
                // A positive width means resize; the -1 triple means keep the item as it is.
                int resizeWidth = iArr[0];
                if (resizeWidth > 0) {
                    shareFileInfo.resizeWidth = resizeWidth;
                    shareFileInfo.resizeHeight = iArr[1];
                    shareFileInfo.resizeFrameRate = iArr[2];
                    shareFileInfo.isTranscoding = true;
                    this.transcodableVideos.add(shareFileInfo);
                    // Returning here keeps queued videos out of the session; they are not added by
                    // this consumer.
                    return;
                }
            }
        }
        FtcpProfile.logger.logDebug("observeUris", "uri generated: ".concat(MaskUtils.maskUri(shareFileInfo.getUri())));
        // The session request must be non-null, even though the transcoding branch never reads it.
        Intrinsics.checkNotNull(this.request);
        // The list returned by P0.a_2.A for this item is what gets added to the session.
        List list = P0.a_2.A(shareFileInfo);
        this.manager.addItemsToSession(this.request, list, this.shouldPersistFile);
    }
}
