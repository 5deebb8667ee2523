/*
 * File filter that accepts directories with names longer than 20 characters unless their absolute
 * path matches one of the given saved issue directories, ignoring case; FileCleaner deletes
 * everything it accepts.
 */
package app.storage;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public final class IssueFolderFilter implements FileFilter {
    public final List<File> mSavedIssues;

    public IssueFolderFilter(List<File> savedIssues) {
        mSavedIssues = savedIssues;
    }

    @Override
    public final boolean accept(File file) {
        final String folderName = file.getName();

        if (folderName.length() > 20 && file.isDirectory()) {
            for (File saved : mSavedIssues) {
                // The match compares absolute path strings without case, so saved paths must be
                // built the same way as the listed ones.
                if (saved.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }
}
