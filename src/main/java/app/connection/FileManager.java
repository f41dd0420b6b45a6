/*
 * Turns a GenerationInfo into the ShareFileInfo that will be sent, choosing the work by the
 * FileManagerResult reason it carries. It may repoint the info at a generated path, copy the
 * content into app-private storage, or enrich it from file info and secmedia provider rows. Each
 * branch that changes anything works on a clone, and unsupported reasons or failed copies end in
 * an ErrorException with AS_FAILURE. checkForNDEOriginal is reused from the valid-file branch when
 * checkNdeOriginal is set, while getFileSize reads a size through a content descriptor on its own.
 */
package app.connection;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import app.filetype.SharingUtils;
import app.fileshare2.ShareFileInfo;
import app.util.AppLogger;
import app.util.MaskUtils;
import app.util.SdkUtilsKt;
import com.samsung.android.upnp.common.ErrorException;
import errors.ErrorCode;
import logging.LoggerFactory;
import media.MediaFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.regex.Pattern;

public final class FileManager {

    public static final AppLogger logger;

    public static final Pattern deviceStoragePattern;

    public static final Pattern externalPattern;

    public final Context context;

    public final FileMaker fileMaker;

    /**
     * When true, the VALID_URI_FILE branch also fills in the non-destructive edit original path
     * and size through checkForNDEOriginal.
     */
    public final boolean checkNdeOriginal;

    public boolean debugEnabled;

    public boolean isCopyPending;

    public long lastModified;

    public int retryCount;

    public o2.d_2 cache;

    static {
        logger = LoggerFactory.getLogger("FileManager", "FSA");
        // Flag 16 is Pattern.LITERAL, so both patterns match their text verbatim rather than as
        // regular expressions.
        Pattern compile = Pattern.compile("/device_storage", 16);
        deviceStoragePattern = compile;
        Pattern compile2 = Pattern.compile("/external", 16);
        externalPattern = compile2;
    }

    public FileManager(Context context, boolean checkNdeOriginal) {
        this.context = context;
        this.checkNdeOriginal = checkNdeOriginal;
        // The FileMaker shares this context; the NEED_TO_COPY branch uses its context and logger
        // to do the copy.
        this.fileMaker = new FileMaker(context);
    }

    /**
     * Fills nonDestructiveEditOriginalPath and nonDestructiveEditOriginalSize on the given info in
     * place. It needs a non-empty absolutePath and mediaProviderId, then a non-empty hash; if any
     * of these is missing it returns without touching the info. Once a hash is found, both fields
     * are always written, as null and 0 when the nondestruction lookup finds no row or fails.
     */
    public final void checkForNDEOriginal(ShareFileInfo shareFileInfo) {
        String path = shareFileInfo.absolutePath;
        if (path != null && path.length() != 0) {
            String mediaId = shareFileInfo.mediaProviderId;
            if (mediaId != null && mediaId.length() != 0) {
                String hash;
                // For ids that SharingUtils.isRuid accepts, the hash is taken from the file name
                // in the path instead of from a provider query.
                if (SharingUtils.isRuid(shareFileInfo.mediaProviderId)) {
                    String absolutePath = shareFileInfo.absolutePath;
                    Intrinsics.checkNotNull(absolutePath);
                    hash = SdkUtilsKt.getNameFromPath(absolutePath);
                } else {
                    Uri parse = Uri.parse("content://secmedia/media");
                    String[] selectionArgs = {shareFileInfo.mediaProviderId};
                    hash = null;
                    try {
                        // Reads the original_file_hash column of the first matching media row; a
                        // missing row, a missing column or a thrown exception leaves hash null,
                        // which ends the method below.
                        Cursor query = this.context.getContentResolver().query(parse, new String[]{"original_file_hash"}, "media_id = ?", selectionArgs, null);
                        try {
                            if (query != null && query.moveToFirst()) {
                                int columnIndex = query.getColumnIndex("original_file_hash");
                                if (columnIndex != -1) {
                                    hash = query.getString(columnIndex);
                                }
                            }
                        } catch (Throwable throwable) {
                            P0.a_2.i(query, throwable);
                            throw throwable;
                        }
                        P0.a_2.i(query, null);
                    } catch (Exception exception) {
                        logger.logErrorWithThrowable("getDataFromSecMediaUri", "Exception", exception);
                    }
                    logger.logInfoVerbose("getDataFromSecMediaUri", "data : " + hash);
                }
                if (hash == null || hash.length() == 0) {
                    return;
                }
                String[] strArr = {"path", "_size"};
                Uri uri = Uri.parse("content://secmedia/nondestruction");
                String path2 = null;
                long j = 0;
                try {
                    // Reads the first nondestruction row with this hash; path and size keep their
                    // defaults of null and 0 for any column that is absent.
                    Cursor query = this.context.getContentResolver().query(uri, strArr, "hash = ?", new String[]{hash}, null);
                    try {
                        if (query != null && query.moveToFirst()) {
                            int columnIndex = query.getColumnIndex("path");
                            path2 = columnIndex > -1 ? query.getString(columnIndex) : null;
                            int columnIndex2 = query.getColumnIndex("_size");
                            if (columnIndex2 > -1) {
                                j = query.getLong(columnIndex2);
                            }
                        }
                    } catch (Throwable throwable) {
                        P0.a_2.i(query, throwable);
                        throw throwable;
                    }
                    P0.a_2.i(query, null);
                } catch (Exception exception) {
                    logger.logErrorWithThrowable("getDataFromNonDest", "Exception", exception);
                }
                logger.logInfoVerbose("getDataFromNonDest", "path : " + MaskUtils.maskPathIfNeeded(path2) + ", " + "size : " + j);
                shareFileInfo.nonDestructiveEditOriginalPath = path2;
                shareFileInfo.nonDestructiveEditOriginalSize = j;
                logger.logInfoVerbose("checkForNDEOriginal", "NonDestructiveEdit Path : " + MaskUtils.maskPathIfNeeded(path2) + ", size : " + j);
            }
        }
    }

    /**
     * Returns the info to send for the given resolution: URI_GENERATED, NEED_TO_COPY and
     * VALID_URI_FILE return a modified clone, NEED_TO_MAKE_VCARD and NEED_TO_MAKE_MEMO return the
     * incoming info itself, and every other reason throws ErrorException with AS_FAILURE.
     */
    public final ShareFileInfo getFileUriContainer(GenerationInfo resolution) throws ErrorException {
        try {
            FileManagerResult result = resolution.result;
            FileManagerReason reason = result.reason;
            ShareFileInfo shareFileInfo = resolution.uri;
            String path = result.path;
            switch (reason) {
                // The result path becomes the clone's absolutePath and its last name segment the
                // clone's file name.
                case URI_GENERATED: {
                    logger.logWithoutDetail("getFileUriContainerForGeneratedUri", "path : " + MaskUtils.maskPathIfNeeded(path) + ", " + "Result : " + reason);
                    // Changes go onto a clone so the caller's info stays unchanged.
                    ShareFileInfo copy = (ShareFileInfo) shareFileInfo.clone();
                    File file = new File(path);
                    copy.absolutePath = path;
                    String name = file.getName();
                    // An empty name, as from an empty path, falls back to the name MediaFileUtils
                    // reports for the source URI; a null name there throws.
                    if (name.length() == 0) {
                        name = MediaFileUtils.getFileInfo(this.context, shareFileInfo.getUri()).name;
                        Intrinsics.checkNotNull(name);
                    }
                    copy.fileName = name;
                    String lowerCase;
                    if (path != null) {
                        lowerCase = path.toLowerCase(Locale.getDefault());
                    } else {
                        lowerCase = null;
                    }
                    Intrinsics.checkNotNull(lowerCase);
                    // For html paths (a shared text written to a file) the path string itself
                    // becomes the copy's URI, so the generated file is what gets sent; the copy
                    // keeps the given URI as originalUri.
                    if (q3.q_2.z(lowerCase, "html")) {
                        copy.originalUri = shareFileInfo.getUri();
                        copy.setUri(Uri.parse(path));
                    }
                    shareFileInfo = copy;
                    break;
                }
                // Copies the content behind the URI into the app's files directory, then returns a
                // clone whose name, size, absolutePath and file URI all describe the copy.
                case NEED_TO_COPY: {
                    FileInfo fileInfo = MediaFileUtils.getFileInfo(this.context, shareFileInfo.getUri());
                    FileMaker maker = this.fileMaker;
                    AppLogger copyLogger = FileMaker.logger;
                    String sourceName = fileInfo.name;
                    File file;
                    if (sourceName != null) {
                        // Keeps what follows the position returned for "/", so a result of -1
                        // keeps the whole name.
                        String fileName = sourceName.substring(q3.i_2.M(sourceName, "/", 6) + 1);
                        Context makerContext = maker.context;
                        String destPath = makerContext.getFilesDir().getPath() + "/" + fileName;
                        File destFile = new File(destPath);
                        // prefix an index until the destination name is free
                        int index = 0;
                        while (destFile.exists()) {
                            destPath = makerContext.getFilesDir().getPath() + "/" + index + "_" + fileName;
                            index++;
                            destFile = new File(destPath);
                        }
                        copyLogger.logError("copyFile", "dest " + destPath);
                        file = new File(destPath);
                        try {
                            InputStream input = makerContext.getContentResolver().openInputStream(shareFileInfo.getUri());
                            try {
                                // Mode 0 is Context.MODE_PRIVATE; openFileOutput takes only the
                                // bare name and writes into getFilesDir, the same directory
                                // destPath was built from.
                                FileOutputStream output = makerContext.openFileOutput(file.getName(), 0);
                                try {
                                    if (input == null) {
                                        copyLogger.logError("copyFile", "Exception inFile Input Stream is null");
                                    } else {
                                        // Streams in 512-byte chunks until read returns -1; a null
                                        // input stream writes nothing.
                                        byte[] buffer = new byte[512];
                                        while (true) {
                                            int read = input.read(buffer);
                                            if (-1 == read) {
                                                break;
                                            }
                                            output.write(buffer, 0, read);
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    P0.a_2.i(output, throwable);
                                    throw throwable;
                                }
                                P0.a_2.i(output, null);
                            } catch (Throwable throwable) {
                                P0.a_2.i(input, throwable);
                                throw throwable;
                            }
                            P0.a_2.i(input, null);
                            // A null input stream counts as a failure even though the output file
                            // was opened, as does a file that does not exist after both streams
                            // are closed.
                            if (input == null || !file.exists()) {
                                copyLogger.logError("copyFile", "fail to copy");
                                file = null;
                            }
                        } catch (IOException exception) {
                            copyLogger.logErrorWithThrowable("copyFile", "Exception", exception);
                            file = null;
                        } catch (IllegalArgumentException exception) {
                            copyLogger.logErrorWithThrowable("copyFile", "Exception", exception);
                            file = null;
                        }
                    } else {
                        copyLogger.logError("copyFile", "fail to copy");
                        file = null;
                    }
                    // A failed copy is reported as ErrorException AS_FAILURE rather than as a null
                    // result.
                    if (file == null) {
                        copyLogger.logError("copyFile", "fail to copy > " + shareFileInfo);
                        shareFileInfo = null;
                    } else {
                        shareFileInfo = (ShareFileInfo) shareFileInfo.clone();
                        String name = file.getName();
                        shareFileInfo.fileName = name;
                        shareFileInfo.fileSize = file.length();
                        shareFileInfo.absolutePath = file.getAbsolutePath();
                        shareFileInfo.setUri(Uri.fromFile(file));
                    }
                    if (shareFileInfo == null) {
                        throw new ErrorException(ErrorCode.AS_FAILURE);
                    }
                    break;
                }
                // These reasons return the incoming info itself, neither cloned nor changed.
                case NEED_TO_MAKE_VCARD:
                case NEED_TO_MAKE_MEMO:
                    break;
                // Describes an existing content URI: the clone takes its name and path from
                // MediaFileUtils, and gets media metadata, HDR and codec details and a redacted
                // path only when the file info carries a non-empty id.
                case VALID_URI_FILE: {
                    logger.logInfoVerbose("getFileUriContainerForValidUri", "path : " + MaskUtils.maskPathIfNeeded(path) + ", " + "Result : " + reason);
                    ShareFileInfo copy = (ShareFileInfo) shareFileInfo.clone();
                    FileInfo fileInfo = MediaFileUtils.getFileInfo(this.context, shareFileInfo.getUri());
                    String name2 = fileInfo.name;
                    Intrinsics.checkNotNull(name2);
                    copy.fileName = name2;
                    copy.absolutePath = fileInfo.path;
                    String id = fileInfo.id;
                    if (id != null && id.length() != 0) {
                        copy.mediaProviderId = id;
                        copy.mimeType = fileInfo.mimeType;
                        copy.width = fileInfo.width;
                        copy.height = fileInfo.height;
                        copy.orientation = fileInfo.orientation;
                        copy.frameRate = fileInfo.frameRate;
                        copy.lastModified = fileInfo.lastModified;
                        // Defaults used when no secmedia row is found or the query throws: not HDR
                        // and an empty codec string.
                        String str = "";
                        boolean z = false;
                        if (id.length() != 0) {
                            String[] strArr = {"is_hdr10_video", "video_codec_info"};
                            try {
                                Cursor query = this.context.getContentResolver().query(Uri.parse("content://secmedia/media"), strArr, "media_id = ?", new String[]{id}, null);
                                try {
                                    if (query != null && query.moveToFirst()) {
                                        // Only a stored value of exactly 1 marks the video as
                                        // HDR10, and a null codec string is stored as empty.
                                        z = query.getInt(query.getColumnIndexOrThrow("is_hdr10_video")) == 1;
                                        String string = query.getString(query.getColumnIndexOrThrow("video_codec_info"));
                                        str = string == null ? "" : string;
                                    } else {
                                        str = "";
                                        z = false;
                                    }
                                } catch (Throwable throwable) {
                                    str = "";
                                    P0.a_2.i(query, throwable);
                                    throw throwable;
                                }
                                P0.a_2.i(query, null);
                            } catch (Exception exception) {
                                logger.logErrorWithThrowable("getTranscodingInfoFromSecMediaUri", "Exception", exception);
                            }
                        }
                        logger.logInfoVerbose("getTranscodingInfoFromSecMediaUri", "isHdr10 : " + z + " videoCodec : " + str);
                        copy.isHdr10 = z;
                        copy.contentVideoCodec = str;
                        if (SharingUtils.isRuid(id)) {
                            // Places the id under a fixed synthetic redacted directory, so id X
                            // gives "/storage/emulated/0/.transforms/synthetic/redacted/X".
                            copy.redactedPath = Paths.get("/storage/emulated/0/.transforms/synthetic/redacted", id).toString();
                        }
                    }
                    if (this.checkNdeOriginal) {
                        checkForNDEOriginal(copy);
                    }
                    // With ACCESS_MEDIA_LOCATION granted (0 is PERMISSION_GRANTED), image URIs
                    // that pass the check against the external or internal image collection are
                    // switched to MediaStore.setRequireOriginal, which asks for the original
                    // including location metadata; this is skipped when a redacted path was set.
                    if (this.context.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION") == 0 && id != null) {
                        Uri uri = shareFileInfo.getUri();
                        String uri2 = uri.toString();
                        String uri3 = uri.toString();
                        if (q3.i_2.E(uri2, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
                                || q3.i_2.E(uri3, MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString())) {
                            String redactedPath = copy.redactedPath;
                            if (redactedPath == null || redactedPath.length() == 0) {
                                copy.setUri(MediaStore.setRequireOriginal(shareFileInfo.getUri()));
                            }
                        }
                    }
                    String lowerCase3;
                    if (path != null) {
                        lowerCase3 = path.toLowerCase(Locale.getDefault());
                    } else {
                        lowerCase3 = null;
                    }
                    Intrinsics.checkNotNull(lowerCase3);
                    // Runs after the require-original step, so for an html path the path URI
                    // replaces whatever URI was set above.
                    if (q3.q_2.z(lowerCase3, "html")) {
                        copy.originalUri = shareFileInfo.getUri();
                        copy.setUri(Uri.parse(path));
                    }
                    shareFileInfo = copy;
                    break;
                }
                default:
                    throw new ErrorException(ErrorCode.AS_FAILURE);
            }
            return shareFileInfo;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the size stat reports for the opened descriptor, or -1 when the descriptor or its
     * ParcelFileDescriptor is null or opening throws; it uses no state besides the context.
     */
    public final long getFileSize(Uri uri) {
        long j = -1;
        try {
            AssetFileDescriptor openAssetFileDescriptor = this.context.getContentResolver().openAssetFileDescriptor(uri, "r", null);
            try {
                if (openAssetFileDescriptor != null) {
                    ParcelFileDescriptor parcelFileDescriptor = openAssetFileDescriptor.getParcelFileDescriptor();
                    if (parcelFileDescriptor != null) {
                        j = parcelFileDescriptor.getStatSize();
                    } else {
                        logger.logError("getFileSizeFromFileDescriptor", "FileDescriptor is null");
                    }
                } else {
                    logger.logError("getFileSizeFromFileDescriptor", "AssetFileDescriptor is null");
                }
            } catch (Throwable throwable) {
                P0.a_2.i(openAssetFileDescriptor, throwable);
                throw throwable;
            }
            P0.a_2.i(openAssetFileDescriptor, null);
        } catch (Exception exception) {
            logger.logErrorWithThrowable("getFileSizeFromFileDescriptor", "Exception", exception);
        }
        logger.logInfoVerbose("getFileSizeFromFileDescriptor", "fileSize: " + j);
        return j;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
