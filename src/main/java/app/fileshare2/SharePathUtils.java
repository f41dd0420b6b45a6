/*
 * Works out, as a path string, where a shared item lands on the receiving side. A file always goes
 * under ShareViaWifi in the external storage root. A folder uses its folderName when set.
 * Otherwise its path comes from its parent directory, taken relative to parentFolderName, a temp
 * download directory or the storage root.
 */
package app.fileshare2;

import android.os.Environment;

import androidx.annotation.NonNull;

import app.solsalix.StringHelpers;
import app.util.AppLogger;

import logging.LoggerFactory;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SharePathUtils {
    static final AppLogger LOG = LoggerFactory.getLogger("SenderUtils", "FILESHARE");
    public static final String EXTERNAL_ROOT =
            Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Matches a cache tempDownload directory under the external root, followed by two name levels
     * and a number, as in tempDownload/a/b/42.
     */
    public static final Pattern TEMP_DOWNLOAD_PATTERN =
            Pattern.compile(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Android/data/com\\.sec\\.android\\.app\\.myfiles/cache/tempDownload/[^/]+/[^/]+/\\d+");

    @NonNull
    public static String resolveDestinationPath(@NonNull ShareFileInfo info) {
        if (!info.isFolder) {
            // For example, fileName "a.jpg" gives EXTERNAL_ROOT/ShareViaWifi/a.jpg.
            return Paths.get(EXTERNAL_ROOT, "ShareViaWifi", info.fileName).toString();
        }
        if (info.folderName != null && info.folderName.length() != 0)
            return StringHelpers.concatStrings("/", info.folderName);

        // The parent of absolutePath when that is set; otherwise the parent of the uri's path,
        // read through java.net.URI for the content and file schemes.
        Path currentPath =
                (info.absolutePath == null || info.absolutePath.length() == 0)
                        ? ("content".equalsIgnoreCase(info.getUri().getScheme())
                                        || "file".equalsIgnoreCase(info.getUri().getScheme()))
                                ? Paths.get(URI.create(info.getUri().toString()).getPath())
                                        .getParent()
                                : Paths.get(info.getUri().getPath()).getParent()
                        : Paths.get(info.absolutePath).getParent();

        // Throws NullPointerException when the path has no parent, such as a root path.
        Objects.requireNonNull(currentPath);

        if (info.parentFolderName != null && info.parentFolderName.length() != 0) {
            Path basePath = Paths.get(info.parentFolderName);
            // Path.startsWith compares whole name elements. For example, base /x/DCIM with current
            // /x/DCIM/Camera gives "/Camera", and equal paths give "/".
            if (currentPath.startsWith(basePath))
                return '/' + basePath.relativize(currentPath).toString();

            Matcher matcher = TEMP_DOWNLOAD_PATTERN.matcher(currentPath.toString());
            if (matcher.find()) {
                // Cuts the first match, so .../tempDownload/a/b/42/Sub becomes "/Sub", and a path
                // that ends at the number becomes "/".
                String replaced = matcher.replaceFirst("");
                return (replaced.length() == 0) ? "/" : replaced;
            }
        }

        Path filePath;
        if (currentPath.startsWith(EXTERNAL_ROOT)) {
            filePath = Paths.get(EXTERNAL_ROOT).relativize(currentPath);
        } else if (currentPath.getNameCount() > 2) {
            filePath =
                    Paths.get(
                            "sdcard",
                            currentPath.subpath(2, currentPath.getNameCount()).toString());
        } else {
            filePath = Paths.get("sdcard", currentPath.toString());
        }

        return StringHelpers.concatStrings("/", filePath.toString());
    }
}
