/*
 * Rx consumers whose kind picks the target: resume a library item's tasks, post a Resource to
 * LiveData, or reload a comments thread with the current service.
 */
package app.library3;

import io.reactivex.functions.Consumer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import app.di2.AppComponent2;
import app.ui.Resource;
import androidx.lifecycle.MutableLiveData;

public final class LibraryConsumer implements Consumer
{
    public final int kind;
    public final Object target;

    public LibraryConsumer(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void accept(Object data)
    {
        switch(kind)
        {
            case 0:
                MyLibraryItemDownloader owner = ((MyLibraryItemDownloader)target);
                // A null Boolean would throw when unboxed. Tasks restart only if the signal is
                // true and the item is still downloading.
                Boolean resumed = (Boolean)data;
                if(resumed && owner.item.isDownloading())
                {
                    for(MyLibraryItemDownloader.CacheDownloader task : owner.snapshotTasks())
                    {
                        task.startDownload();
                    }
                }
                break;

            case 1:
                ((MutableLiveData)target).postValue((Resource)data);
                break;

            default:
            {
                // The view's service and its adapter's service are both updated before comments
                // reload, so the reload uses the current service.
                BaseCommentsThreadView view = ((BaseCommentsThreadView)target);
                Service s = AppComponent2.get().getServiceManager().getCurrentService();
                view.service = s;
                view.getAdapter().setService(s);
                view.loadComments(s, view.article, view.getThread());
                break;
            }
        }
    }
}
