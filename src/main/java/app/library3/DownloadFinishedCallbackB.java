/*
 * On completion it drops the stored list request; on failure it enqueues that same request again,
 * unless it is gone or was cancelled, so the list download keeps retrying until it completes or is
 * cancelled.
 */
package app.library3;

import java.io.File;

import app.notify.DownloadRequest;

public final class DownloadFinishedCallbackB implements DownloadRequest.OnFinishListener
{
    public final MyLibraryItemDownloader library;
    public DownloadFinishedCallbackB(MyLibraryItemDownloader library)
    {
        this.library = library;
    }

    @Override
    public void onFinished(boolean completed, File result)
    {
        if(completed)
        {
            library.listRequest.set(null);
        }
        else
        {
            DownloadRequest request = library.listRequest.get();
            if(request != null && !request.isCancelled())
            {
                library.downloadManager.enqueue(request);
            }
        }
    }
}
