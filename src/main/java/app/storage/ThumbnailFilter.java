/*
 * Stateless file filter, shared through FILTER, that rejects only directories named exactly
 * thumbnail and accepts everything else.
 */
package app.storage;

import java.io.File;
import java.io.FileFilter;

public final class ThumbnailFilter implements FileFilter {
    public final static ThumbnailFilter FILTER = new ThumbnailFilter();

    @Override
    public final boolean accept(File pathname) {
        // A plain file named thumbnail still passes, since only directories are excluded.
        return pathname.isFile() || !pathname.getName().equals("thumbnail");
    }

}
