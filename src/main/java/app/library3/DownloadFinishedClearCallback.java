/*
 * Does the same completion and retry handling as the list callback, but for the cover request: on
 * success the stored request is cleared, and on failure it is enqueued again unless it is absent
 * or cancelled.
 */
package app.library3;

import java.io.File;

import app.notify.DownloadRequest;

public final class DownloadFinishedClearCallback implements DownloadRequest.OnFinishListener
{
    public final MyLibraryItemDownloader library;
    public DownloadFinishedClearCallback(MyLibraryItemDownloader library)
    {
        this.library = library;
    }

    @Override
    public void onFinished(boolean completed, File result)
    {
        if(completed)
        {
            library.coverRequest.set(null);
        }
        else
        {
            DownloadRequest request = library.coverRequest.get();
            if(request != null && !request.isCancelled())
            {
                library.downloadManager.enqueue(request);
            }
        }
    }
}
