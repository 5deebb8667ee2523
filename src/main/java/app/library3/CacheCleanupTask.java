/*
 * Queued task that passes its owner's item to the library events' onLayoutLoaded, reading
 * owner.item only when it runs and logging any Throwable so nothing is thrown out of run.
 */
package app.library3;

import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.TaskQueue;
import app.logging.ErrorLogger;

public final class CacheCleanupTask extends TaskQueue.DownloadTask {
    public final MyLibraryItemDownloader owner;

    public CacheCleanupTask(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            AppComponent2.get().getLibraryEvents().onLayoutLoaded(owner.item);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }
}
