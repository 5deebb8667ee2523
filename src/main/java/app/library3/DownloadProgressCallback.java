/*
 * Records a task's byte counts as its download advances, then recomputes the owner's progress over
 * all its tasks and pushes it to the item as a non-final update.
 */
package app.library3;

import app.notify.DownloadRequest;

public final class DownloadProgressCallback implements DownloadRequest.OnProgressListener
{
    public final MyLibraryItemDownloader.CacheDownloader task;

    public DownloadProgressCallback(MyLibraryItemDownloader.CacheDownloader task)
    {
        this.task = task;
    }

    @Override
    public void onProgress(long downloaded, long total)
    {
        task.downloadedBytes = downloaded;
        task.totalBytes = total;
        task.owner.item.setProgress(task.owner.getProgress(), false);
    }
}
