/*
 * File filter that accepts directories whose name is longer than 20 characters and contains any of
 * the given strings, which FileCleaner uses to pick year-stamped folders for deletion.
 */
package app.storage;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public final class DateFolderFilter implements FileFilter {
    public final List<String> mExpiredYears;

    public DateFolderFilter(List<String> expired) {
        mExpiredYears = expired;
    }


    @Override
    public final boolean accept(File pathname) {
        final String folderName = pathname.getName();

        // Plain files and names of 20 characters or fewer are never accepted; a 25-character
        // directory name that contains one of the strings anywhere matches.
        if (folderName.length() > 20 && pathname.isDirectory()) {
            for (String expired : mExpiredYears) {
                if (pathname.getName().contains(expired)) {
                    return true;
                }
            }
        }

        return false;
    }
}
