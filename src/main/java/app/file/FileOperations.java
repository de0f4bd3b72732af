/*
 * Deletes and moves files, reporting each failed step as an IOException; deleteOrThrow and
 * moveFile rethrow it unchecked through sneakyThrow, while deleteRecursively declares it.
 */
package app.file;

import java.io.File;
import java.io.IOException;

public final class FileOperations implements FileActions {

    @Override
    public void deleteOrThrow(File file) {
        try {
            // A file that is already gone counts as deleted; only a failed delete that leaves the
            // file in place throws.
            if (!file.delete() && file.exists()) {
                throw new IOException("failed to delete " + file);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void deleteRecursively(File directory) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) throw new IOException("not a readable directory: " + directory);

        for (File file : files) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            }
            // Subdirectories were emptied just above, so their own delete can succeed; the top
            // directory passed in is kept.
            if (!file.delete()) {
                throw new IOException("failed to delete " + file);
            }
        }
    }

    @Override
    public void moveFile(File src, File dest) {
        try {
            // An existing destination is removed first; a missing one passes, since deleteOrThrow
            // only fails if the file remains.
            deleteOrThrow(dest);

            if (!src.renameTo(dest)) {
                throw new IOException("failed to rename " + src + " to " + dest);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
