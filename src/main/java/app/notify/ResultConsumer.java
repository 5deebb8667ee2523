/*
 * One RxJava consumer class serves four callbacks, chosen by kind. The target and the received
 * value are cast to the types that kind expects, so a mismatched pair throws ClassCastException.
 * Kind 0 restarts downloads for all items, kind 1 stores JSON in a menu popup and refreshes its
 * collections, kind 2 binds a comment item and adds its view, and any other kind fills the shared
 * translation result and shows the dialog.
 */
package app.notify;

import io.reactivex.functions.Consumer;
import android.util.Pair;
import app.article.popup.ArticleMenuPopup;
import app.dialogs.TranslationDialog;
import app.homefeed.FeedAdapter;
import app.library3.MyLibraryCatalog;
import bh.TranslationResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.reading.seltanix.comments.RawCommentsThreadView;

public final class ResultConsumer implements Consumer {

    public final Object target;
    public final int kind;

    public ResultConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0:
            {
                DownloadService service = (DownloadService) target;
                // Any value that is not a StorageChangeEvent fails this cast; the restart request
                // is the same for every event.
                MyLibraryCatalog.StorageChangeEvent event = (MyLibraryCatalog.StorageChangeEvent) o;
                service.startDownloading(DownloadService.DownloadRequest.allItemsRequest(), false);
                break;
            }
            case 1:
            {
                ArticleMenuPopup popup = (ArticleMenuPopup) target;
                popup.jsonData = (JsonElement) o;
                popup.updateCollections(new JsonArray(), popup.jsonData);
                break;
            }
            case 2:
            {
                RawCommentsThreadView view = (RawCommentsThreadView) target;
                Pair pair = (Pair) o;
                // Binding happens before adding, so the view is filled when it enters the
                // container; addView throws if that view already has a parent.
                view.bindItem((Integer) pair.first, (FeedAdapter.ItemHolder) pair.second);
                view.getCommentsContainer().addView(((FeedAdapter.ItemHolder) pair.second).itemView);
                break;
            }
            default:
            {
                TranslationDialog dialog = (TranslationDialog) target;
                JsonElement element = (JsonElement) o;
                // The result goes into a static field shared by all TranslationDialogs and is set
                // before show(). A response that is not a JSON object throws IllegalStateException
                // here.
                TranslationDialog.translation = new TranslationResult(element.getAsJsonObject().getAsJsonObject("translation"));
                dialog.show();
                break;
            }
        }
    }
}
