/*
 * Describes one received file for the list: the file, a URI for opening it, whether it counts as
 * video, and an upper-case type label. The constructor does all the work once. It asks the media
 * store for a content URI and falls back to a file URI, decides video status from the extension,
 * and builds the label from the content resolver's MIME type.
 */
package app.fileshare;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.filetype.FileTypeManager;
import app.filetype.MediaFileType;
import app.solsalix.StringHelpers;
import app.strings.StringUtils;
import activity.HostActivity;
import app.util.FileType;
import app.util.MediaUriUtils;

import java.io.File;
import java.util.Locale;

public final class MediaFileInfo {
    public final File file;
    public final boolean isVideo;
    public final String mediaType;
    public final Uri uri;

    public MediaFileInfo(File file, HostActivity hostActivity) {
        this.file = file;
        Uri contentUri = MediaUriUtils.getContentUriByMimeType(hostActivity, file, FileTypeManager.getMimeType(hostActivity, file.getAbsolutePath()));
        // Falling back to Uri.fromFile means uri is never null, so the null check on uri below
        // always passes.
        this.uri = contentUri == null ? Uri.fromFile(file) : contentUri;
        String absolutePath = file.getAbsolutePath();
        String extension = FileTypeManager.getExtension(absolutePath);
        // Without an extension, the whole path becomes the lookup key for the checks below.
        if (extension == null) {
            extension = absolutePath;
        }
        boolean video = false;
        typeCheck: {
            // Container formats that may hold audio only are checked against the media store first
            if ("3GP".equals(extension) || "MP4".equals(extension) || "3G2".equals(extension) || "ASF".equals(extension) || "3GPP".equals(extension)) {
                ContentResolver contentResolver = hostActivity.getContentResolver();
                if (MediaUriUtils.isAudioInMediaStore(absolutePath, contentResolver)) {
                    String message = StringHelpers.concatStrings("this is audio: ", absolutePath);
                    FileTypeManager.logger.logInfoVerbose("isVideoFileType", message);
                    // Leaving the labelled block skips the map lookup, so an MP4 that the media
                    // store lists as audio stays not video.
                    break typeCheck;
                }
            }
            MediaFileType mediaFileType = (MediaFileType) FileTypeManager.fileTypeMap.get(extension);
            if (mediaFileType != null) {
                FileType fileType = mediaFileType.fileType;
                // A file counts as video when its FileType ordinal is between 22 and 43 inclusive,
                // with MPEG-2 TS excluded. This depends on the order in which the enum declares
                // its values.
                if (fileType != FileType.FILE_TYPE_MP2TS && fileType.ordinal() >= 22 && fileType.ordinal() <= 43) {
                    video = true;
                }
            }
        }
        this.isVideo = video;
        String extensionFromMimeType = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(this.uri != null ? hostActivity.getContentResolver().getType(this.uri) : null);
        String type;
        // A URI ending in .sdoc is labelled SDOC whatever the resolver reports. Otherwise the MIME
        // type's extension is upper-cased, so image/jpeg gives JPG. An unknown type stores
        // application/octet-stream as the label.
        if (StringUtils.endsWith(String.valueOf(this.uri), ".sdoc")) {
            type = "SDOC";
        } else if (extensionFromMimeType != null) {
            type = extensionFromMimeType.toUpperCase(Locale.ROOT);
        } else {
            type = "application/octet-stream";
        }
        FileTypeManager.logger.logInfoVerbose("isMediaFileTypeFromContentUri", type);
        this.mediaType = type;
    }
}
