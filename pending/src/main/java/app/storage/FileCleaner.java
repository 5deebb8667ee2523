/*
 * Frees disk space in two ways: deleteOlderThan removes files in a directory tree by modification
 * time, and cleanStaleIssues trims saved issues and deletes folders that no saved issue owns.
 * cleanStaleIssues reads every library item, clears the non-thumbnail cache entries of issues
 * downloaded more than a week ago and drops PDF ranges. It then sweeps the root and user storage
 * directories with DateFolderFilter and IssueFolderFilter. Deletions go through Hashing helpers,
 * and errors are logged for each directory.
 */
package app.storage;

import app.di2.AppComponent2;

import com.evsanor.pressreader.android.core.FileStorage;

import files.Hashing;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.library3.MyLibraryItem;

import app.logging.ErrorLogger;

public final class FileCleaner {
    /**
     * Recurses into subdirectories and deletes each file whose lastModified is strictly before
     * timeStamp, in milliseconds; directories are kept even when they end up empty. A missing or
     * empty dir does nothing.
     */
    public static void deleteOlderThan(File dir, long timeStamp) {
        final File[] files;

        if (dir.exists()) {
            files = dir.listFiles();

            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteOlderThan(file, timeStamp);
                    } else {
                        if (file.lastModified() < timeStamp) {
                            Hashing.deleteFile(file);
                        }
                    }
                }
            }
        }
    }

    public static void cleanStaleIssues() {
        List<MyLibraryItem> savedIssues = AppComponent2.getInstance().getLibraryDb().getAll();
        // With no saved issues nothing is cleaned, not even the folder sweeps below, so an empty
        // library never has its issue folders removed.
        if (savedIssues.isEmpty()) {
            return;
        }

        List<File> savedIssuesFiles = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        Date oldIssueThreshold = calendar.getTime();

        for (MyLibraryItem issue : savedIssues) {
            // Every saved issue directory is collected before the sweep so that IssueFolderFilter
            // can spare it.
            savedIssuesFiles.add(issue.getIssueDir(false));

            // clear the cache of older issues, keeping thumbnail folders
            if (issue.downloadedDate != null
                    && issue.downloadedDate.before(oldIssueThreshold)) {
                try {
                    // ThumbnailFilter accepts files and any directory not named thumbnail, so only
                    // the thumbnail folders survive.
                    File[] thumbDirs = issue.getCacheDir().listFiles(ThumbnailFilter.FILTER);

                    if (thumbDirs != null) {
                        for (File f : thumbDirs) {
                            Hashing.deleteTree(f);
                        }
                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            // for pdf issue clean pdf ranges
            if (issue.isPdfDownloaded()) {
                issue.deletePdfRanges();
            }
        }

        // delete stale folders from the root and storage directories
        File[] dirs = {FileStorage.getRootDir(true), AppComponent2.getInstance().getUserProvider().storageDir};
        for (File dir : dirs) {
            if (dir != null && dir.exists()) {
                Calendar cal = Calendar.getInstance();
                int currYear = cal.get(Calendar.YEAR);
                List<String> expired = new ArrayList<>();
                // Builds ten year strings, from five years before the current year through four
                // years after it; DateFolderFilter then picks long folder names containing any of
                // them.
                for (int y = -5; y < 5; y++) {
                    expired.add(String.valueOf(currYear + y));
                }

                try {
                    if (dir.exists()) {
                        File[] expiredFolders = dir.listFiles(new DateFolderFilter(expired));

                        for (File folder : expiredFolders) {
                            Hashing.deleteTree(folder);
                        }
                    }
                } catch (Exception | Error e) {
                    ErrorLogger.log(e);
                }

                try {
                    // Only folders directly under issues are considered, and those matching a
                    // saved issue path are kept.
                    File issueParent = new File(dir, "issues");
                    if (issueParent.exists()) {
                        File[] expiredFolders = issueParent.listFiles(new IssueFolderFilter(savedIssuesFiles));

                        for (File folder : expiredFolders) {
                            Hashing.deleteTree(folder);
                        }
                    }
                } catch (Exception | Error e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }
}
