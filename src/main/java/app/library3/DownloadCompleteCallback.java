/*
 * Handles the end of one cache task's download: it checks the cached file and retries once if the
 * item rejects it. Otherwise it records the task's state bits and progress and posts the new
 * state. Either way it then checks all of the owner's tasks to see whether the whole download has
 * stalled.
 */
package app.library3;

import timber.log.Timber;
import com.evsanor.globe2go.android.R;

import java.io.File;

import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.DownloadProgress;
import events.EventBus;
import app.notify.DownloadRequest;
import app.reader.toolbar.ItemState;

public final class DownloadCompleteCallback implements DownloadRequest.OnFinishListener
{
    public final MyLibraryItemDownloader.CacheDownloader task;
    public DownloadCompleteCallback(MyLibraryItemDownloader.CacheDownloader task)
    {
        this.task = task;
    }

    @Override
    public void onFinished(final boolean completed, final File cachedFile)
    {
        // The task is marked paused before anything else, so the sweep at the end counts it as
        // stopped whether it succeeded or not.
        task.paused = true;
        task.loaded = completed;
        if(completed)
        {
            // Only cacheable tasks are checked, and document tasks only when their file exists. A
            // rejected file is deleted and its byte count reset, so progress drops it.
            if(task.cacheable && (!(task instanceof MyLibraryItemDownloader.DocumentCacheDownloader) || cachedFile.exists()) && !task.owner.item.isFileValid(cachedFile))
            {
                cachedFile.delete();
                task.downloadedBytes = 0;
                task.loaded = false;
                // A task gets one retry, because the flag is never cleared here. A second
                // rejection, or a missing request, falls through to the stall check with loaded
                // false.
                if(!task.retrying)
                {
                    task.retrying = true;
                    DownloadRequest request = task.request.get();
                    if(request != null)
                    {
                        task.owner.downloadManager.enqueue(request);
                        return;
                    }
                }
            }
            else
            {
                task.owner.item.changeStateBits(task.stateMask);
                task.owner.item.updateDownloadState();
                task.owner.item.setProgress(task.owner.getProgress(), true);
                // Clearing the stored request means no later retry can enqueue this finished
                // download again.
                task.request.set(null);
                task.onComplete();
                try
                {
                    EventBus.instance.post(new ItemState(task.owner.item, task.stateMask, null));
                }
                catch (Throwable e)
                {
                    // If posting fails, the error is logged and reported, and the stall check
                    // below still runs.
                    Timber.e(e);
                    AppComponent2.get().getCrashReporter().report(e);
                }
            }
        }
        boolean stopped = true;
        boolean loaded = true;
        for(MyLibraryItemDownloader.CacheDownloader download : task.owner.snapshotTasks())
        {
            stopped &= download.paused;
            loaded &= download.loaded;
        }
        // Example: two tasks, one loaded and one paused after a failure. Stopped stays true and
        // loaded turns false, so the bad-connection message shows and the item's download
        // restarts.
        if(stopped && !loaded)
        {
            DownloadRequest.showMessage(R.string.dlg_bad_connection);
            task.owner.item.startDownload();
            // The download failed: readers waiting for the issue must know.
            DownloadProgress.notifyStatusChanged();
        }
    }
}
