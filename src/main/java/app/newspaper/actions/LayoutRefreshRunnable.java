/*
 * Restarts the download of the view's current issue. It pauses the download, removes invalid
 * files, selects the cache directory, then requests the download again with true. The view's issue
 * must be non-null.
 */
package app.newspaper.actions;

import com.evsanor.pressreader.android.NewspaperView;

import app.library3.MyLibraryItem;

public final class LayoutRefreshRunnable implements Runnable {
    public final NewspaperView view;

    @Override
    public final void run() {
        MyLibraryItem myLibraryItem = this.view.issue;
        myLibraryItem.pauseDownload();
        myLibraryItem.removeInvalidFiles();
        myLibraryItem.selectCacheDirectory();
        myLibraryItem.requestDownload(true);
    }

    public LayoutRefreshRunnable(NewspaperView newspaperView) {
        this.view = newspaperView;
    }
}
