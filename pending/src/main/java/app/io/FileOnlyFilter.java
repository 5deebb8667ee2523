/*
 * Accepts a path only when it exists as a regular file, so directories and missing paths are
 * rejected.
 */
package app.io;

import java.io.File;
import java.io.FileFilter;

public final class FileOnlyFilter implements FileFilter {
    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        return file.isFile();
    }
}
