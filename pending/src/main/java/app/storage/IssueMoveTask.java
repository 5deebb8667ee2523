/*
 * Async action that moves a saved issue's files to a new storage root and records that root in the
 * library database. run works on a clone to compute the target directory, checks free space, moves
 * the top-level files one by one, deletes the old cache and issue trees, then updates the item.
 * The download state is switched around the move, and the finally block completes the callback on
 * success, on an early exit and on error.
 */
package app.storage;

import app.di2.AppComponent2;

import async.AsyncAction;
import async.Completion;

import com.evsanor.pressreader.android.core.FileStorage;

import app.library.db.MyLibraryItemDbAdapter;

import files.Hashing;

import java.io.File;

import app.library3.MyLibraryItem;

import app.logging.ErrorLogger;

import tasks.CompletableTask;

public final class IssueMoveTask implements AsyncAction {
    /**
     * Target storage root; null counts as equal to a null user storage dir.
     */
    public final File file;
    public final MyLibraryItem issue;

    public IssueMoveTask(File file, MyLibraryItem issue) {
        this.file = file;
        this.issue = issue;
    }

    @Override
    public final void run(Completion callback) {
        try {
            File file = this.file;
            File storageDir = AppComponent2.getInstance().getUserProvider().storageDir;

            // The move goes ahead only when the target equals the user provider's storage dir,
            // with two nulls matching; otherwise run just completes.
            boolean isEqualStorage = false;
            if (storageDir != null && file != null) {
                isEqualStorage = storageDir.equals(file);
            } else if (storageDir == null && file == null) {
                isEqualStorage = true;
            }

            if (isEqualStorage) {
                // A missing source is only logged, and the work continues.
                if (!issue.getIssueDir(true).exists()) {
                    String message = "Newspaper is not available. Ignored. " + issue.getIssueDir(true).getAbsolutePath();
                    ErrorLogger.INSTANCE.tag("FileCleaner");
                    ErrorLogger.INSTANCE.log(message);
                }

                final MyLibraryItem newIssue = (MyLibraryItem) issue.clone();
                // The clone starts with no cacheRoot and gets the new one only when the target
                // exists and is readable and writable; otherwise it stays on the default location.
                newIssue.cacheRoot = null;

                if (file != null) {
                    File cache = newIssue.resolveIssueDir(file, true);

                    if (this.file.exists() && this.file.canRead() && this.file.canWrite()) {
                        newIssue.cacheRoot = cache;
                    }
                }

                // Nothing is moved when the source and target directories are the same.
                if (!issue.getIssueDir(false).equals(newIssue.getIssueDir(false))) {

                    boolean wasDownloading = issue.isDownloading();
                    try {
                        if (wasDownloading) {
                            // Paired with cancelDownload in finally, so both download calls run on
                            // every way out of the block.
                            issue.startDownload();
                        }

                        final File[] source = issue.getIssueDir(false).listFiles();

                        if (source != null) {
                            // Only top-level regular files are summed and moved; subdirectories go
                            // with the old tree later.
                            long fileSize = 0;
                            for (File f : source) {
                                if (f.isFile()) {
                                    fileSize += f.length();
                                }
                            }

                            // The target must still have at least 100 MiB (104,857,600 bytes) free
                            // after the issue's files are added, or the move is cancelled before
                            // any file is moved.
                            final int freeSpaceReserv = 100 * 1024 * 1024;

                            long freeSpace = FileStorage.getFreeSpace(false, newIssue.getIssueDir(true)) - fileSize;

                            if (freeSpace < freeSpaceReserv) {
                                ErrorLogger.INSTANCE.tag("FileCleaner");
                                ErrorLogger.INSTANCE.log("Canceled. Destination storage is full");
                                return;
                            }

                            for (File f : source) {
                                if (f.isFile()) {
                                    File dest = new File(newIssue.getIssueDir(true), f.getName());
                                    ErrorLogger.INSTANCE.tag("FileCleaner");
                                    ErrorLogger.INSTANCE.log("Move " + f.getAbsolutePath() + " TO " + dest.getAbsolutePath());

                                    // Any file already at the destination is removed first so the
                                    // move does not collide with it.
                                    dest.delete();
                                    try {
                                        Hashing.moveFile(f, dest, true);
                                    } catch (Throwable e) {
                                        ErrorLogger.log(e);
                                        ErrorLogger.INSTANCE.tag("FileCleaner");
                                        ErrorLogger.INSTANCE.log("Failed Move " + f.getAbsolutePath() + " TO " + dest.getAbsolutePath() + " " + e.toString());
                                        // The issue keeps its directory and its root; nothing more is moved or deleted.
                                        return;
                                    }
                                    // The source file is deleted only after its move has
                                    // succeeded.
                                    f.delete();
                                }
                            }
                        }

                        // The old cache and issue trees are removed before cacheRoot is switched
                        // and saved, so the database points to the new place once the old one is
                        // gone.
                        Hashing.deleteTree(issue.getCacheDir());
                        Hashing.deleteTree(issue.getIssueDir(false));

                        // move to a new location
                        issue.cacheRoot = newIssue.cacheRoot;
                        MyLibraryItemDbAdapter.update2(issue);

                    } finally {
                        if (wasDownloading) {
                            issue.cancelDownload();
                        }
                    }

                }
            }
        } catch (Throwable e) {
            // Errors are only logged; the finally block below still completes the callback, which
            // must be a CompletableTask.Emitter.
            ErrorLogger.INSTANCE.tag("FileCleaner");
            ErrorLogger.INSTANCE.log(e.toString());
        } finally {
            ((CompletableTask.Emitter) callback).complete();
        }
    }

}
