/*
 * Deletion and rename helpers that report failure as IOException. deleteOrThrow and replaceFile
 * rethrow it unchecked through sneakyThrow, so their callers need not declare it.
 */
package fileutil;

import java.io.File;
import java.io.IOException;

/**
 * File deletion and renaming helpers.
 */
public final class FileUtils {
    public static final FileUtils instance = new FileUtils();

    public final void deleteOrThrow(File file) {
        try {
            // A failed delete counts as an error only if the file still exists, so a missing file
            // passes without error.
            if (!file.delete() && file.exists()) {
                throw new IOException("failed to delete " + file);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void deleteRecursively(File file) throws IOException {
        // Empties the directory depth first but leaves the directory itself in place. A path that
        // is not a readable directory makes listFiles return null and throws.
        File[] children = file.listFiles();
        if (children == null) {
            throw new IOException("not a readable directory: " + file);
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteRecursively(child);
            }
            if (!child.delete()) {
                throw new IOException("failed to delete " + child);
            }
        }
    }

    public final void replaceFile(File source, File target) {
        try {
            // The target is deleted first so the rename does not meet an existing file. A target
            // that is already missing is accepted by deleteOrThrow.
            deleteOrThrow(target);
            if (!source.renameTo(target)) {
                throw new IOException("failed to rename " + source + " to " + target);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
