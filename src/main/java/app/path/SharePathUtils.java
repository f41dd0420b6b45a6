package app.path;

import java.io.File;

/**
 * Paths in the shared (public) folders a received file is moved to.
 */
public final class SharePathUtils {
    private SharePathUtils() {
    }

    /**
     * A path for name in folder that no file uses yet: the name itself, else "base (1).ext",
     * "base (2).ext" and so on. Null when no folder or name is given.
     */
    public static String createSharePath(String folder, String name) {
        if (folder == null || name == null || name.isEmpty()) {
            return null;
        }
        File candidate = new File(folder, name);
        if (!candidate.exists()) {
            return candidate.getAbsolutePath();
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int index = 1; ; index++) {
            candidate = new File(folder, base + " (" + index + ")" + extension);
            if (!candidate.exists()) {
                return candidate.getAbsolutePath();
            }
        }
    }
}
