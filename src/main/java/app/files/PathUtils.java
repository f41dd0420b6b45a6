package app.files;

import java.io.File;

/**
 * Picks the path a received file is written to without replacing a file already there.
 */
public abstract class PathUtils {

    /**
     * Returns directory/fileName, or, when that exists, the first free "name (n).ext" for n = 1,
     * 2, ... . Null when the directory or the name is missing or nothing free is found. The file is
     * not created, so the caller may still lose the name to another writer.
     */
    public static String getAvailablePath(String directory, String fileName) {
        if (directory == null || fileName == null || fileName.isEmpty()) {
            return null;
        }
        File candidate = new File(directory, fileName);
        if (!candidate.exists()) {
            return candidate.getAbsolutePath();
        }
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String extension = dot > 0 ? fileName.substring(dot) : "";
        for (int i = 1; i < 10000; i++) {
            candidate = new File(directory, base + " (" + i + ")" + extension);
            if (!candidate.exists()) {
                return candidate.getAbsolutePath();
            }
        }
        return null;
    }
}
