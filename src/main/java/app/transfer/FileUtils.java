/*
 * Static filesystem helpers for a transfer: creating, clearing and deleting folders, resolving the
 * per-transfer cache folder, opening a Uri for reading, and checking names and paths.
 * isFileInAllowedFolder ties them together. It joins a file name onto the shared and cache paths
 * and tests each result with isPathWithin against roots from getCacheFolder or getExternalFolder.
 * The only shared state is the logger.
 */
package app.transfer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import app.util.AppLogger;
import app.util.StorageScope;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * FileUtils - 유틸/헬퍼 클래스
 */
public abstract class FileUtils {
    public static final AppLogger log = AppLogger.create("FileUtils", "FTD");

    /**
     * Empties the folder but keeps it, sending each child through deleteFolder. A missing path or
     * a plain file does nothing, and a null listing is skipped.
     */
    public static final void clearFolder(String folderPath) {
        Intrinsics.checkNotNullParameter((Object)folderPath, "folderPath");
        String traceName = "clearAllFilesInFolder";
        String message = "folderPath : " + folderPath;
        log.logWithoutDetail(traceName, message);
        File mainFolder = new File(folderPath);
        if (mainFolder.exists() && mainFolder.isDirectory()) {
            File[] files = mainFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFolder(file);
                }
            }
        }
    }

    /**
     * Any existing path counts as success; otherwise mkdirs also creates missing parents.
     */
    public static final boolean createFolder(String path) {
        Intrinsics.checkNotNullParameter((Object)path, "path");
        File mainFolder = new File(path);
        boolean isSuccess = false;
        if (mainFolder.exists() || mainFolder.mkdirs()) {
            isSuccess = true;
        }

        String traceName = "createFolder";
        String message = "isSuccess? " + isSuccess;
        String context = "path : " + path;
        log.logMessage(traceName, message, context);
        return isSuccess;
    }

    /**
     * Above API 30 the base is the fixed folder. Otherwise it is the app's external cache folder,
     * or an empty string with an error logged when the context or that folder is null.
     */
    public static final String getCacheFolder(long transferId, Context context) {
        String cacheFolder = "";
        if (Build.VERSION.SDK_INT > 30) {
            // fileshare.cacheFolder points this fixed folder elsewhere for runs off a device
            cacheFolder = System.getProperty("fileshare.cacheFolder", "/data/sec/com.samsung.android.aware.service");
        } else {
            File fileCacheFolder = null;
            if (context != null) {
                fileCacheFolder = context.getExternalCacheDir();
            }
            if (fileCacheFolder != null) {
                cacheFolder = fileCacheFolder.getAbsolutePath();
            } else {
                log.logError("getCacheFolder", "Returned cache folder is null, can't use cache");
            }
        }

        // A transferId of 0 or more adds a hidden per-transfer subfolder, so 42 gives <base>/.42,
        // while -1 keeps the bare base. With an empty base the result is the relative path .42.
        if (transferId > -1L) {
            cacheFolder = Paths.get(cacheFolder, "." + transferId).toString();
        }

        return cacheFolder;
    }

    /**
     * content: Uris open read-only through the ContentResolver and give null when it returns no
     * descriptor. file: Uris are parsed again with java.net.URI, which throws
     * IllegalArgumentException on bad syntax. Any other Uri uses its path as it stands.
     */
    public static final ParcelFileDescriptor openUriDescriptor(Context context, Uri uri) throws FileNotFoundException {
        String scheme = uri.getScheme();
        if ("content".equalsIgnoreCase(scheme)) {
            AssetFileDescriptor assetDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r", null);
            return assetDescriptor != null ? assetDescriptor.getParcelFileDescriptor() : null;
        } else {
            return ParcelFileDescriptor.open("file".equalsIgnoreCase(scheme) ? new File(URI.create(uri.toString()).getPath()) : new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    public static final boolean isWifiDirectFileName(String fileName) {
        if (fileName == null) {
            return false;
        }
        boolean matches;
        // The 13-character prefix is followed by a 15-character timestamp at indexes 13 to 27:
        // eight date digits, an underscore and six time digits, with month, day and hour
        // range-checked. With the .html ending, a match needs at least 33 characters.
        if (fileName.startsWith("wi-fi_direct_") && fileName.endsWith(".html") && fileName.length() > 28) {
            String substr = fileName.substring(13, 28);
            Pattern datePattern = Pattern.compile("(19|20)\\d{2}(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])_(0[0-9]|1[0-9]|2[0-3])([0-5][0-9])([0-5][0-9])");
            matches = datePattern.matcher(substr).matches();
        } else {
            matches = false;
        }

        return matches;
    }

    public static final String getExternalFolder(Context context, String type) {
        Intrinsics.checkNotNullParameter((Object)context, "context");
        // A null type gives the root of the app's external files folder; missing storage throws
        // IllegalStateException.
        File filesDir = context.getExternalFilesDir(type);
        if (filesDir == null) {
            throw new IllegalStateException("External storage is not available!");
        } else {
            String absolutePath = filesDir.getAbsolutePath();
            return absolutePath;
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links before the comparison. The added separator
     * stops /a/bc from passing for base /a/b, and the base itself doesn't count as within. Any
     * exception, including one from a null argument, returns false.
     */
    public static boolean isPathWithin(String targetPath, String basePath) {
        boolean isSuccess = false;
        try {
            String targetCanonicalPath = new File(targetPath).getCanonicalPath();
            String baseCanonicalPath = new File(basePath).getCanonicalPath();
            isSuccess = targetCanonicalPath.startsWith(baseCanonicalPath + File.separator);
        } catch (Exception e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    // 이름과 접미사의 바이트 길이 합이 255를 넘지 않도록 뒤에서부터 잘라냄
    public static String truncateName(String name, String suffix) {
        Intrinsics.checkNotNullParameter((Object)suffix, "suffix");
        int nameLength = name.getBytes(StandardCharsets.UTF_8).length;
        int suffixLength = suffix.getBytes(StandardCharsets.UTF_8).length;

        // Sizes are UTF-8 bytes, measured again after every cut. The name shrinks first, one
        // character at a time, and never below one character. For example, a 260-byte ASCII name
        // with suffix .jpg loses 9 characters, giving 251 + 4 = 255.
        while (name.length() > 1 && nameLength + suffixLength > 255) {
            name = name.substring(0, name.length() - 1);
            nameLength = name.getBytes(StandardCharsets.UTF_8).length;
        }

        // The suffix is cut from its end only when the name could shrink no further.
        while (suffixLength + nameLength > 255) {
            suffix = suffix.substring(0, suffix.length() - 1);
            suffixLength = suffix.getBytes(StandardCharsets.UTF_8).length;
        }

        return name + suffix;
    }

    /**
     * Depth first: children go before the folder itself, since File.delete can't remove a
     * non-empty directory. A path that doesn't exist is ignored.
     */
    public static void deleteFolder(File folder) {
        if (folder.exists()) {
            String message = "folder : " + folder;
            log.logWithoutDetail("deleteFolder", message);
            if (folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteFolder(file);
                    }
                }
            }

            folder.delete();
        }
    }

    /**
     * Rejects an empty name and any name with a slash or backslash; null throws
     * NullPointerException.
     */
    public static boolean isValidFileName(String fileName) {
        return fileName.length() != 0 && !fileName.contains("/") && !fileName.contains("\\");
    }

    // 저장 방식에 따라 공유/캐시 경로가 허용된 폴더 안에 있는지 확인
    public static boolean isFileInAllowedFolder(Context context, long transferId, String rootFolder, String fileName,
            String sharedPath, String cachePath, StorageScope storageType, boolean usePhotoEditorFolder) {
        Intrinsics.checkNotNullParameter((Object)rootFolder, "rootFolder");
        Intrinsics.checkNotNullParameter((Object)fileName, "fileName");
        Intrinsics.checkNotNullParameter((Object)sharedPath, "sharedPath");
        Intrinsics.checkNotNullParameter((Object)cachePath, "cachePath");
        Intrinsics.checkNotNullParameter((Object)storageType, "storageType");
        boolean isAllowed = false;
        try {
            // fileName is joined onto both paths first, so a name containing .. is caught by the
            // canonical check in isPathWithin.
            String sharedFilePath = Paths.get(sharedPath, fileName).toString();
            String cacheFilePath = Paths.get(cachePath, fileName).toString();
            // Branches on the StorageScope ordinal, so reordering its constants changes the rule.
            // 0 needs the shared file under rootFolder. 1 needs the cached file under this
            // transfer's cache folder and the shared file under rootFolder or the photo editor
            // folder. 2 needs the cached file under the external files folder.
            int ordinal = storageType.ordinal();
            if (ordinal == 0) {
                isAllowed = isPathWithin(sharedFilePath, rootFolder);
            } else if (ordinal == 1) {
                String cacheFolder = getCacheFolder(transferId, context);
                String sharedRoot = usePhotoEditorFolder ? "/data/sec/photoeditor/" : rootFolder;
                if (isPathWithin(cacheFilePath, cacheFolder) && isPathWithin(sharedFilePath, sharedRoot)) {
                    isAllowed = true;
                }
            } else if (ordinal == 2) {
                isAllowed = isPathWithin(cacheFilePath, getExternalFolder(context, null));
            } else {
                throw new NoWhenBranchMatchedException();
            }
        } catch (Exception e) {
        }
        // Any exception, including the no-branch case and missing external storage, leaves the
        // answer false.
        return isAllowed;
    }
}
