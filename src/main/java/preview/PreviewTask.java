package preview;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import app.edit.ConnectionMode;
import app.solsalix.FtcpManager;
import app.util.AppLogger;

import errors.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import logging.LoggerFactory;

import share.description.FileSharePreviewDescription;

/**
 * Work of the preview pipeline, chosen by kind. Kind 2 publishes one preview thumbnail: the bitmap
 * is written as a PNG and registered with the profile's streaming server under the description's
 * streaming url, from where the receiver fetches it. The result is the registration's ErrorCode.
 */
public final class PreviewTask implements Callable<Object> {
    public static final AppLogger LOG = LoggerFactory.getLogger("PreviewTask", "FTCP");

    public final FtcpManager manager;
    public final int kind;
    public final FileSharePreviewDescription description;

    public PreviewTask(FtcpManager manager, int kind, FileSharePreviewDescription description) {
        this.manager = manager;
        this.kind = kind;
        this.description = description;
    }

    @Override
    public Object call() throws Exception {
        FileSharePreviewDescription preview = this.description;
        Bitmap bitmap = preview.thumbBitmap;
        if (bitmap == null || preview.streamingUrl == null || preview.streamingUrl.isEmpty()) {
            LOG.logError("addPreview", "no thumbnail or url for " + preview);
            return ErrorCode.AS_FAILURE;
        }
        File file = File.createTempFile("preview_", ".png");
        ParcelFileDescriptor descriptor;
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            LOG.logErrorWithThrowable("addPreview", "writing the thumbnail failed", e);
            return ErrorCode.AS_FAILURE;
        } finally {
            // The file is served for as long as the transfer runs, so it stays until the process
            // ends.
            file.deleteOnExit();
        }
        long length = descriptor.getStatSize();
        preview.fileLength = length;
        LOG.logInfoVerbose("addPreview", "url = " + preview.streamingUrl + ", size = " + length);
        return manager.streamingServer.addFilePath(preview.streamingUrl, "", descriptor, null,
                preview.streamingUrl, "image/png", length, ConnectionMode.NONE);
    }
}
