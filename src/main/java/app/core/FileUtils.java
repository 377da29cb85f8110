/*
 * Recursive file-tree helpers built on java.io.File. copyDirectory walks source depth first: it
 * creates each directory before its children, copies files with NIO, and lets onError decide
 * whether a failure stops the walk. deleteRecursively removes the children before their parent, so
 * each directory is empty by the time it is deleted.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BiFunction;

import core.WalkResult;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Copies source and everything under it to target. An error on a file is handed to onError;
     * TERMINATE stops the copy and returns false.
     */
    public static boolean copyDirectory(File source, File target, boolean overwrite,
            BiFunction<File, IOException, WalkResult> onError) {
        // Children are listed before the try, so when onError does not terminate, the walk still
        // goes into them even though the target directory could not be made. listFiles gives null
        // on an I/O error.
        File[] children = source.isDirectory() ? source.listFiles() : null;
        try {
            if (source.isDirectory()) {
                if (!target.isDirectory() && !target.mkdirs()) {
                    throw new IOException("Cannot create " + target);
                }
            } else if (target.exists() && !overwrite) {
                throw new FileAlreadyExistsException(target.getPath());
            } else {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            // Any result other than TERMINATE skips only this entry; for a directory, its children
            // are still tried.
            if (onError.apply(source, e) == WalkResult.TERMINATE) {
                return false;
            }
        }
        if (children != null) {
            for (File child : children) {
                // A false from any child ends the whole copy at once, and what was already copied
                // stays in place.
                if (!copyDirectory(child, new File(target, child.getName()), overwrite, onError)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Deletes file and everything under it; true when nothing is left.
     */
    public static boolean deleteRecursively(File file) {
        // listFiles is null for a plain file or an unreadable directory, so the loop is skipped
        // and delete is tried directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Failures on children are not checked here; they show up when the parent's delete
                // fails.
                deleteRecursively(child);
            }
        }
        // Also true when the file was already gone. For example, a path that never existed fails
        // delete, but exists is false, so the result is true.
        return file.delete() || !file.exists();
    }
}
