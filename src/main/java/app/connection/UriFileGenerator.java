/*
 * Turns one shared item into an entry of a shared result table: it classifies the item's URI by
 * scheme and provider, and may first write the content into a new file in the app's private files
 * directory. Text URIs become an HTML page, contact URIs become a vCard file, and memo URIs become
 * a rotated JPEG; every other accepted item keeps its data and only has its size measured. The
 * resulting GenerationInfo is stored in the array slot named by the item's fileIndex, and the
 * shared size and count totals are updated. All six pieces of state come from the constructor and
 * are shared by every call on one instance. Once any call sets the failure flag, all later calls
 * return without doing any work.
 */
package app.connection;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.samsung.android.aware.service.R;
import logging.LoggerFactory;
import app.fileshare2.ShareFileInfo;
import app.util.AppLogger;
import app.util.MaskUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Kotlin Function1 whose invoke takes a ShareFileInfo and returns Unit, so one instance can be
 * applied to each item of a list in turn.
 */
public final class UriFileGenerator implements Function1 {
    /**
     * Set to true on any conversion or bookkeeping failure; each invoke checks it first and does
     * nothing when it is already set.
     */
    public final AtomicBoolean failed;
    public final FileManager converter;
    /**
     * One slot per file index; a slot is written at most once, and a second item with the same
     * index counts as a failure.
     */
    public final GenerationInfo[] fileInfos;
    /**
     * Running sum of the sizes of all accepted entries; items with size zero or less are never
     * added.
     */
    public final AtomicLong totalSize;
    public final AtomicInteger fileCount;
    /**
     * Set when an item resolves to a size of zero or less; such an item is left out of the table
     * but does not cause a failure.
     */
    public final AtomicBoolean skipped;

    /**
     * Stores the given references as they are, so the caller reads the totals and flags through
     * its own objects after the calls.
     */
    public UriFileGenerator(AtomicBoolean atomic, FileManager converter2, GenerationInfo[] generationInfoArr, AtomicLong atomicLong, AtomicInteger atomicInteger, AtomicBoolean atomicBoolean2) {
        this.failed = atomic;
        this.converter = converter2;
        this.fileInfos = generationInfoArr;
        this.totalSize = atomicLong;
        this.fileCount = atomicInteger;
        this.skipped = atomicBoolean2;
    }

    @Override
    public Object invoke(Object p1) {
        // Throws ClassCastException if the argument is not a ShareFileInfo.
        ShareFileInfo fileInfo = (ShareFileInfo) p1;
        AtomicBoolean atomicBoolean = this.failed;
        if (!atomicBoolean.get()) {
            FileManager fileManager = this.converter;
            Uri originUri = fileInfo.getUri();
            String schemeType = originUri.getScheme();
            AppLogger logger = FileManager.logger;
            logger.logDebug("uri2FileUri", "uri : " + MaskUtils.maskUri(originUri) + ", schemeType : " + schemeType);
            Context context = fileManager.context;
            FileMaker fileMaker = fileManager.fileMaker;
            AppLogger makerLogger = FileMaker.logger;

            FileManagerResult fileManagerResult = null;
            if (schemeType == null) {
                fileManagerResult = new FileManagerResult(FileManagerReason.SCHEME_IS_NULL, "");
            } else {
                // String switch spelled out by hand: the hash only narrows the choice, and equals
                // confirms the scheme before a branch is taken.
                int hashCode = schemeType.hashCode();
                if (hashCode == 951530617 && schemeType.equals("content")) {
                    String contentUriContentType = context.getContentResolver().getType(originUri);
                    String contentUriAuthority = originUri.getAuthority();
                    logger.logInfoVerbose("getFilePathFromUri", "contentUri > " + MaskUtils.maskUri(originUri) + ", contentType > " + contentUriContentType + ", Authority > " + contentUriAuthority);
                    // Paths from this file provider are mapped to real storage paths: the first
                    // match of deviceStoragePattern becomes externalStorageRoot, or the first
                    // match of externalPattern becomes "/storage". Any other path is kept as it
                    // is.
                    if (contentUriAuthority != null && StringsKt.contains(contentUriAuthority, "com.sec.android.app.myfiles.FileProvider", true)) {
                        String path = originUri.getPath();
                        if (path == null) {
                            logger.logError("convertDirPathFromUri", "uri.getPath() is null! uri = " + MaskUtils.maskUri(originUri));
                        } else if (path.startsWith("/device_storage")) {
                            path = FileManager.deviceStoragePattern.matcher(path).replaceFirst(StoragePaths.externalStorageRoot);
                        } else if (path.startsWith("/external")) {
                            path = FileManager.externalPattern.matcher(path).replaceFirst("/storage");
                        }
                        // A null URI path gives an ERROR result that carries a null path.
                        fileManagerResult = new FileManagerResult(path != null ? FileManagerReason.URI_GENERATED : FileManagerReason.ERROR, path);
                    } else if (Objects.equals(contentUriContentType, "text/x-vcard") && contentUriAuthority != null && !contentUriAuthority.equalsIgnoreCase("media")) {
                        fileManagerResult = new FileManagerResult(FileManagerReason.NEED_TO_MAKE_VCARD, "");
                    } else if (contentUriAuthority != null && StringsKt.contains(contentUriAuthority, "com.samsung.android.memo", true)) {
                        fileManagerResult = new FileManagerResult(FileManagerReason.NEED_TO_MAKE_MEMO, "");
                    } else if (contentUriAuthority != null && StringsKt.contains(contentUriAuthority, "com.sec.android.gallery3d.provider", true)) {
                        fileManagerResult = new FileManagerResult(FileManagerReason.NEED_TO_COPY, "");
                    } else {
                        // Any other content URI is used as it is; only its size is looked up
                        // later.
                        fileManagerResult = new FileManagerResult(FileManagerReason.VALID_URI_FILE, "");
                    }
                } else if (hashCode == 3556653 && schemeType.equals("text")) {
                    String body = originUri.toString();
                    // Skips the "text://" prefix
                    String substring = body.substring(7);
                    StringBuilder stringBuilder = new StringBuilder(substring);

                    ArrayList<String> arrayList = new ArrayList<>();
                    Matcher linkMatcher = Pattern.compile("\\(?\\b(http://|https://|www[.])[-\\p{L}0-9+&@#/%?=~_()|!:,.;]*[-\\p{L}0-9+&@#/%=~_()|]").matcher(substring);
                    while (linkMatcher.find()) {
                        String linkReg = linkMatcher.group();
                        if (linkReg.startsWith("(") && linkReg.endsWith(")")) {
                            linkReg = linkReg.substring(1, linkReg.length() - 1);
                        }
                        arrayList.add(linkReg);
                    }
                    int idx = arrayList.size();
                    makerLogger.logInfoVerbose("createHtml", "link > " + idx);
                    int searchStart = 0;
                    int i = 0;
                    while (i < idx) {
                        String link = arrayList.get(i);
                        int st = stringBuilder.indexOf(link, searchStart);
                        int ed = st + link.length();
                        String anchor;
                        if (link.startsWith("www")) {
                            anchor = "<a href=\"http://" + link + "\">" + link + "</a>";
                        } else {
                            anchor = "<a href=\"" + link + "\">" + link + "</a>";
                        }
                        stringBuilder.replace(st, ed, anchor);
                        // Continue after the inserted anchor so a repeated link is not matched inside it
                        searchStart = st + anchor.length();
                        i++;
                    }
                    String sb2 = stringBuilder.toString();
                    Pattern compile = Pattern.compile("\n");
                    // Only line breaks are turned into markup; all other text goes into the body
                    // as it is.
                    String replaceAll = compile.matcher(sb2).replaceAll("<br>");
                    String htmlText = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\"/></head><body>" + replaceAll + "</body></html>";
                    byte[] bytes = htmlText.getBytes(StandardCharsets.UTF_8);
                    makerLogger.logInfoVerbose("createHtml", "Html file created, body size: " + bytes.length);
                    // The file name is a localized string plus a second-resolution timestamp, so
                    // two texts shared in the same second get the same base name.
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", LoggerFactory.getLocale());
                    String timeStamp = dateFormatter.format(new Date());
                    Context makerContext = fileMaker.context;
                    String str = makerContext.getString(R.string.text_file_name) + timeStamp;
                    File htmlFile = new File(makerContext.getFilesDir(), str + ".html");
                    int i2 = 0;
                    // Collisions are resolved by numbering: base.html, then base_0.html,
                    // base_1.html and so on until a free name is found.
                    while (htmlFile.exists()) {
                        String str2 = str + "_" + i2 + ".html";
                        htmlFile = new File(makerContext.getFilesDir(), str2);
                        i2++;
                    }
                    // openFileOutput resolves the bare name inside the same files directory that
                    // the existence check used, and MODE_PRIVATE replaces any file already there.
                    try (FileOutputStream stream = makerContext.openFileOutput(htmlFile.getName(), Context.MODE_PRIVATE)) {
                        byte[] textBytes = htmlText.getBytes(StandardCharsets.UTF_8);
                        stream.write(textBytes);
                    } catch (IOException ex) {
                        makerLogger.logErrorWithThrowable("createHtml", "Exception", ex);
                        htmlFile = null;
                    }
                    if (htmlFile != null) {
                        fileManagerResult = new FileManagerResult(FileManagerReason.URI_GENERATED, htmlFile.getPath());
                    } else {
                        // fileManagerResult stays null on this path, so the null check below turns
                        // it into an ERROR result.
                        logger.logError("uri2FileUri", "Creating html file failed for uri: " + MaskUtils.maskUri(originUri));
                    }
                } else if (hashCode == 3143036 && schemeType.equals("file")) {
                    // A file URI is taken as a path directly, with no check that the file exists.
                    fileManagerResult = new FileManagerResult(FileManagerReason.URI_GENERATED, originUri.getPath());
                }
                // Reached by any scheme other than content, text and file, and by a failed HTML
                // write.
                if (fileManagerResult == null) {
                    logger.logError("uri2FileUri", "path can't handle >" + MaskUtils.maskUri(originUri));
                    fileManagerResult = new FileManagerResult(FileManagerReason.ERROR, "");
                }
            }

            // Dispatches on the position of the reason in FileManagerReason, so reordering that
            // enum changes which branch each reason takes.
            int ordinal = fileManagerResult.reason.ordinal();
            ShareFileInfo clnFileInfo;
            // These two reasons produce no entry, which sets the failure flag below.
            if (ordinal == 0 || ordinal == 1) {
                clnFileInfo = null;
            } else if (ordinal == 2) {
                // File.length() gives 0 for a missing file as well as an empty one, so 0 falls
                // back to asking the FileManager for the size of the original URI; a negative size
                // means failure.
                long destFileSize = new File(fileManagerResult.path).length();
                if (destFileSize == 0L) {
                    destFileSize = fileManager.getFileSize(fileInfo.getUri());
                }
                if (destFileSize < 0L) {
                    clnFileInfo = null;
                } else {
                    fileInfo.fileSize = destFileSize;
                    clnFileInfo = fileInfo;
                }
            } else if (ordinal == 5 || ordinal == 8) {
                String contentUriAuthority2 = fileInfo.getUri().getAuthority();
                long fileSize = -1L;
                // Only for this photos provider is the "_size" column tried first. A missing
                // column, missing row or null value leaves -1, and any result of 0 or less falls
                // back to getFileSize.
                if (contentUriAuthority2 != null && StringsKt.contains(contentUriAuthority2, "com.google.android.apps.photos.contentprovider", true)) {
                    Uri contentUri = fileInfo.getUri();
                    String[] projection = {"_size"};
                    boolean sizeColumnIsNull = false;
                    // try-with-resources skips close when query returns null, and the c != null
                    // check handles the empty result.
                    try (Cursor c = context.getContentResolver().query(contentUri, projection, null, null, null)) {
                        if (c != null && c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex("_size");
                            if (columnIndex != -1) {
                                if (!c.isNull(columnIndex)) {
                                    fileSize = c.getLong(columnIndex);
                                } else {
                                    logger.logError("getFileSizeFromSizeColumn", "_size column is NULL");
                                    sizeColumnIsNull = true;
                                }
                            }
                        }
                    }
                    // The size is logged only when the column held a value; a null column was
                    // already logged as an error above.
                    if (!sizeColumnIsNull) {
                        logger.logInfoVerbose("getFileSizeFromSizeColumn", "fileSize: " + fileSize);
                    }
                }
                if (fileSize <= 0L) {
                    fileSize = fileManager.getFileSize(fileInfo.getUri());
                }
                if (fileSize < 0L) {
                    clnFileInfo = null;
                } else {
                    fileInfo.fileSize = fileSize;
                    clnFileInfo = fileInfo;
                }
            } else if (ordinal == 6) {
                // Copies the vCard data into a file in the files directory, then returns a clone
                // of the item that points at that file.
                String contentUriString = fileInfo.getUri().toString();
                Uri vcardUri = fileInfo.getUri();
                String[] projection = {"_display_name"};
                Context makerContext = fileMaker.context;
                String tempSuffix = "";
                String fileName;
                try (Cursor cursor = makerContext.getContentResolver().query(vcardUri, projection, null, null, null)) {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String string = cursor.getString(0);
                        // A contact with no display name is saved as "Unknown.vcf".
                        String displayName = string == null ? "Unknown.vcf" : string;
                        makerLogger.logInfoVerbose("getDestVcardPath", "filename is " + MaskUtils.maskPathIfNeeded(displayName));
                        String lowerName = displayName.toLowerCase(Locale.getDefault());
                        // For .vcf names a four-digit marker from 1000 to 9999 is put before the
                        // extension. At a time whose millis % 9000 is 1234, "Bob.vcf" becomes
                        // "Bob__temp2234.vcf". The characters \ / : ? < > | then become '_'.
                        if (lowerName.endsWith(".vcf")) {
                            String extension = displayName.substring(displayName.lastIndexOf("."));
                            tempSuffix = "__temp" + (System.currentTimeMillis() % 9000 + 1000) + extension;
                            String tempName = displayName.replace(extension, tempSuffix);
                            fileName = Pattern.compile("[\\\\/:?<>|]").matcher(tempName).replaceAll("_");
                        } else {
                            // Other names get millis % 1000 (0 to 999) appended with no separator,
                            // so "Bob" at ...057 ms becomes "Bob57".
                            tempSuffix = "" + System.currentTimeMillis() % 1000;
                            String safeName = Pattern.compile("[\\\\/:?<>|]").matcher(displayName).replaceAll("_");
                            fileName = safeName + tempSuffix;
                        }
                    } else {
                        // With no rows the name stays empty, and tempSuffix stays empty as well.
                        fileName = "";
                    }
                }
                // Keeps the name within 127 characters while preserving the suffix
                if (fileName.length() > 127) {
                    int length = fileName.length();
                    int excess = fileName.length() - 127;
                    // Example: a 130-character name with a 17-character suffix has excess 3, so it
                    // keeps the first 130 − 20 = 110 characters and adds the suffix, which gives
                    // exactly 127.
                    fileName = fileName.substring(0, length - (tempSuffix.length() + excess)) + tempSuffix;
                }
                String destPath = makerContext.getFilesDir().getPath() + "/" + fileName;
                // destUri is only built for the log line; the result URI is made later from
                // destFile.
                Uri destUri = Uri.parse(new File(destPath).toURI().toString());
                makerLogger.logInfoVerbose("getDestVcardPath", "retPath = " + MaskUtils.maskPathIfNeeded(destPath) + ", uri = " + MaskUtils.maskUri(destUri) + ", uri path = " + MaskUtils.maskPathIfNeeded(destUri.getPath()));
                File destFile = new File(destPath);
                boolean hasMore = true;
                String currentUriString = contentUriString;
                // Each pass copies one chunk of the contact URI into the same file; MODE_APPEND
                // makes the chunks add up into one vCard file.
                while (true) {
                    if (hasMore) {
                        // Splits the request after the 1000th encoded ':' separator, the rest goes into a new multi-vcard uri
                        int index = 0;
                        // Walks to the 1000th "%3A". If there are fewer, index ends at -1 and the
                        // rest of the URI is the last chunk. With 2500 separators the chunks hold
                        // 1000, 1000 and 500.
                        for (int count = 0; count < 1000; count++) {
                            index = currentUriString.indexOf("%3A", index + 1);
                            if (index == -1) {
                                break;
                            }
                        }
                        String nextUriString;
                        if (index != -1) {
                            // Skips past the separator itself, so the current chunk ends with
                            // "%3A" and the next one starts after it.
                            index += 3;
                            // The remainder is always joined to the fixed contacts multi-vCard
                            // base, whatever authority the original URI had.
                            nextUriString = "content://com.android.contacts/contacts/as_multi_vcard/".concat(currentUriString.substring(index));
                            currentUriString = currentUriString.substring(0, index);
                        } else {
                            nextUriString = currentUriString;
                            hasMore = false;
                        }
                        // Only a null stream stops the loop with a failure. An IOException is
                        // logged, the flag stays false, and the loop goes on to the next chunk.
                        boolean inStreamMissing = false;
                        try (InputStream inStream = makerContext.getContentResolver().openInputStream(Uri.parse(currentUriString));
                             FileOutputStream fos = makerContext.openFileOutput(destFile.getName(), Context.MODE_APPEND)) {
                            if (inStream == null) {
                                makerLogger.logError("doCreateVCard", "fail to create [inStream is null]");
                                inStreamMissing = true;
                            } else {
                                // Copies in 512-byte reads until read returns -1.
                                byte[] buffer = new byte[512];
                                while (true) {
                                    int read = inStream.read(buffer);
                                    if (-1 == read) {
                                        break;
                                    }
                                    if (read > 0) {
                                        fos.write(buffer, 0, read);
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            inStreamMissing = false;
                            makerLogger.logErrorWithThrowable("doCreateVCard", "IOException", ex);
                        }
                        if (inStreamMissing) {
                            destFile = null;
                            break;
                        }
                        currentUriString = nextUriString;
                    } else {
                        // With no chunks left, success depends only on the file now existing.
                        if (!destFile.exists()) {
                            makerLogger.logError("doCreateVCard", "fail to create");
                            destFile = null;
                        }
                        break;
                    }
                }
                if (destFile == null) {
                    makerLogger.logError("createVCard", "fail to make > " + fileInfo);
                    clnFileInfo = null;
                } else {
                    Uri resultUri = Uri.fromFile(destFile);
                    makerLogger.logInfoVerbose("createVCard", "uri which will be used " + MaskUtils.maskUri(resultUri));
                    // A clone keeps the caller's item unchanged. The clone gets the local file
                    // URI, and its name has the "__temp####" marker removed, so
                    // "Bob__temp2234.vcf" is shown as "Bob.vcf". A non-.vcf name keeps its
                    // millisecond suffix.
                    clnFileInfo = (ShareFileInfo) fileInfo.clone();
                    clnFileInfo.setUri(resultUri);
                    String name = destFile.getName();
                    Pattern compile2 = Pattern.compile("__temp\\d{4}\\.vcf$");
                    String fileNameWithoutTemp = compile2.matcher(name).replaceAll(".vcf");
                    clnFileInfo.fileName = fileNameWithoutTemp;
                    clnFileInfo.fileSize = destFile.length();
                    clnFileInfo.absolutePath = destFile.getAbsolutePath();
                }
            } else if (ordinal == 7) {
                // Reads the memo image, applies the orientation from the provider and writes the
                // result as a JPEG into the files directory.
                Uri memoUri = fileInfo.getUri();
                Context makerContext = fileMaker.context;
                String filesDirPath = makerContext.getFilesDir().getPath();
                int rotate = -1;
                String displayName = "";
                boolean isImage = true;
                // Only the first row is read. Without an "orientation" column the rotation is 0,
                // an unparsable value gives -1, and any exception leaves the defaults (-1, empty
                // name, image assumed).
                try (Cursor cursor = makerContext.getContentResolver().query(memoUri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToNext()) {
                        try {
                            int orientationIndex = cursor.getColumnIndex("orientation");
                            if (orientationIndex != -1) {
                                String orientation = cursor.getString(orientationIndex);
                                rotate = Integer.parseInt(orientation);
                            } else {
                                rotate = 0;
                            }
                        } catch (NumberFormatException ne) {
                            makerLogger.logErrorWithThrowable("getDestMemoPath", "orientation error:", ne);
                            rotate = -1;
                        }
                        int nameIndex = cursor.getColumnIndex("_display_name");
                        String string = nameIndex != -1 ? cursor.getString(nameIndex) : null;
                        makerLogger.logInfoVerbose("getDestMemoPath", "filename:" + MaskUtils.maskPathIfNeeded(string));
                        displayName = string;
                        int mimeTypeIndex = cursor.getColumnIndex("mime_type");
                        if (mimeTypeIndex != -1) {
                            String mimeType = cursor.getString(mimeTypeIndex);
                            // A MIME type that is not image/ gives no metadata, which makes the
                            // item fail.
                            isImage = mimeType.startsWith("image/");
                        }
                    }
                } catch (Exception e2) {
                    makerLogger.logErrorWithThrowable("getDestMemoPath", "exception : ", e2);
                }
                // A rotation of -1 is applied as 0. The last URI segment is used only when the
                // display name is null, not when it is empty.
                ImageMetadata imageMetadata = isImage
                        ? new ImageMetadata(rotate == -1 ? 0 : rotate, displayName == null ? memoUri.getLastPathSegment() : displayName)
                        : null;

                File destFile;
                if (imageMetadata == null) {
                    makerLogger.logError("doCreateMemo", "fail to create [imageMetadata is null]");
                    destFile = null;
                } else {
                    String memoFileName = toFileName(imageMetadata.fileName);
                    destFile = new File(filesDirPath + File.separatorChar + memoFileName);
                    // Only one fallback name is tried: if "0_" plus the name also exists,
                    // FileOutputStream replaces it.
                    if (destFile.exists()) {
                        destFile = new File(filesDirPath + File.separatorChar + "0_" + memoFileName);
                    }
                    boolean checkFile = true;
                    try (InputStream inStream = makerContext.getContentResolver().openInputStream(memoUri);
                         OutputStream fos = new FileOutputStream(destFile)) {
                        if (inStream == null) {
                            makerLogger.logError("doCreateMemo", "fail to create [inStream is null]");
                            checkFile = false;
                        } else {
                            // If decoding gives no bitmap, nothing is written and the item fails.
                            Bitmap loadedBitmap = BitmapFactory.decodeStream(new BufferedInputStream(inStream), null, null);
                            Matrix matrix = new Matrix();
                            // Rotation by the orientation in degrees, with filtering turned on,
                            // and the bitmap is sized to fit the rotated result.
                            matrix.postRotate(imageMetadata.orientation);
                            Bitmap rotateBitmap = loadedBitmap == null ? null : Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
                            if (rotateBitmap == null) {
                                makerLogger.logError("doCreateMemo", "fail to create [bmp from rotateBitmap is null]");
                                checkFile = false;
                            } else {
                                // Always saved as JPEG at quality 100, whatever the source format
                                // or file extension.
                                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                                rotateBitmap.recycle();
                            }
                        }
                    } catch (IOException e3) {
                        // After an IOException the outcome depends only on whether the destination
                        // file exists.
                        checkFile = true;
                        makerLogger.logErrorWithThrowable("doCreateMemo", "Exception ", e3);
                    }
                    if (!checkFile) {
                        destFile = null;
                    } else if (!destFile.exists()) {
                        makerLogger.logError("doCreateMemo", "fail to create");
                        destFile = null;
                    }
                }
                if (destFile == null) {
                    makerLogger.logError("createMemo", "fail to make > " + fileInfo);
                    clnFileInfo = null;
                } else {
                    // Unlike the vCard branch, the clone keeps the original URI; only its name,
                    // size and absolutePath point at the new file.
                    clnFileInfo = (ShareFileInfo) fileInfo.clone();
                    clnFileInfo.fileName = destFile.getName();
                    clnFileInfo.fileSize = destFile.length();
                    clnFileInfo.absolutePath = destFile.getAbsolutePath();
                }
            } else {
                // All other reasons pass the item through unchanged, with the fileSize it already
                // had.
                clnFileInfo = fileInfo;
            }

            GenerationInfo convertResult = null;
            if (clnFileInfo != null) {
                convertResult = new GenerationInfo(clnFileInfo, fileManagerResult);
            }
            // No entry, from any branch above, fails the whole run through the shared flag.
            if (convertResult == null) {
                atomicBoolean.set(true);
            } else {
                int index = convertResult.uri.fileIndex;
                long fileSize2 = convertResult.uri.fileSize;
                // Checked before the index, so an empty item with a bad index is only skipped and
                // does not fail the run.
                if (fileSize2 <= 0) {
                    logger.logWarning("generateFileList", "skip empty file uri " + MaskUtils.maskUri(convertResult.uri.getUri()));
                    this.skipped.set(true);
                } else if (index < 0 || index >= this.fileInfos.length) {
                    logger.logError("generateFileList", "invalid file index " + index);
                    atomicBoolean.set(true);
                } else if (this.fileInfos[index] != null) {
                    logger.logError("generateFileList", "info for file index " + index + " already exists");
                    atomicBoolean.set(true);
                } else {
                    // The slot is filled before the totals change, so totalSize and fileCount
                    // cover only stored entries.
                    this.fileInfos[index] = convertResult;
                    this.totalSize.addAndGet(fileSize2);
                    this.fileCount.incrementAndGet();
                }
            }
        }

        // Kotlin Function1 needs a return value; Unit.INSTANCE stands for "no result".
        return Unit.INSTANCE;
    }

    /**
     * Returns null for null. Otherwise each of \ / : ? < > | becomes '_', so "a/b:c" becomes
     * "a_b_c", and "." and ".." become "_" and "__" so the name cannot refer to a directory.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        String fileName = Pattern.compile("[\\\\/:?<>|]").matcher(name).replaceAll("_");
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = fileName.replace('.', '_');
        }
        return fileName;
    }
}
