/*
 * Completes the widget request: it fetches advertisements when the item has them, sets state bit
 * 4, updates the download state and progress, and clears the stored request. On failure it
 * enqueues the same request again unless it is absent or cancelled.
 */
package app.library3;

import timber.log.Timber;
import java.io.File;

import app.notify.DownloadRequest;

public final class DownloadFinishedCallbackC implements DownloadRequest.OnFinishListener
{
    public final MyLibraryItemDownloader library;
    public DownloadFinishedCallbackC(MyLibraryItemDownloader library)
    {
        this.library = library;
    }

    @Override
    public void onFinished(boolean completed, File result)
    {
        if(completed)
        {
            if(library.item.adInfo != null)
            {
                // A failure while fetching advertisements is only logged, so the state bit and
                // progress below are still applied.
                try
                {
                    library.item.downloadAdvertisements();
                }
                catch(Exception e)
                {
                    Timber.e(e);
                }
            }
            library.item.changeStateBits(4);
            library.item.updateDownloadState();
            library.item.setProgress(library.getProgress(), true);
            library.widgetRequest.set(null);
        }
        else
        {
            DownloadRequest request = library.widgetRequest.get();
            if(request != null && !request.isCancelled())
            {
                library.downloadManager.enqueue(request);
            }
        }
    }
}
