/*
 * Acts on an RxJava value chosen by kind. Kind 0 takes a MastheadInfo, resolves the white and
 * color masthead image URLs at a height of 24 scaled by screen density, and queues one download
 * for each into the item's masthead files. Each download is guarded by its own compare-and-set
 * slot on the downloader. Any other kind takes a LoginEvent, copies its service into the
 * ArticleDetailsView and reloads the article.
 */
package app.library3;

import io.reactivex.functions.Consumer;
import android.graphics.drawable.ColorDrawable;

import display.DisplayUtils;
import app.notify.DownloadRequest;
import app.reader.toolbar.LoginEvent;
import com.evsanor.pressreader.android.core.catalog.MastheadInfo;
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import java.util.ArrayList;
import java.util.Objects;

public final class ConsumerAction implements Consumer {
   public final int kind;
   public final Object target;
   public ConsumerAction(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }


   @Override
   public void accept(Object value) {
      Object current = this.target;
      ArrayList urls;
      switch (this.kind) {
         case 0:
            MyLibraryItemDownloader downloader = (MyLibraryItemDownloader)current;
            MastheadInfo info = (MastheadInfo)value;
            Objects.requireNonNull(downloader);
            urls = new ArrayList();
            // blockingGet waits on the calling thread until the URL is ready. At density 2.0 the
            // requested size is (int)(24 * 2.0) = 48 pixels.
            Object whiteUrl = MastheadInfo.ImageLoader.load(info.whiteImageId, (int)((float)24 * DisplayUtils.density)).blockingGet();
            urls.add((String)whiteUrl);
            DownloadRequest whiteRequest = new DownloadRequest(10, urls, downloader.item.getWhiteMastheadFile(), downloader.item);
            DownloadFinishedClearCallback whiteCallback = new DownloadFinishedClearCallback(downloader);
            whiteRequest.onFinished.set(whiteCallback);
            // The white request is queued only if coverRequest was still null. Otherwise the
            // request and callback built above are dropped without being queued.
            if(downloader.coverRequest.compareAndSet(null, whiteRequest)) {
               downloader.downloadManager.enqueue(whiteRequest);
            }

            urls = new ArrayList();
            Object colorUrl = MastheadInfo.ImageLoader.load(info.colorImageId, (int)((float)24 * DisplayUtils.density)).blockingGet();
            urls.add((String)colorUrl);
            DownloadRequest colorRequest = new DownloadRequest(10, urls, downloader.item.getColorMastheadFile(), downloader.item);
            DownloadFinishedCallbackB colorCallback = new DownloadFinishedCallbackB(downloader);
            colorRequest.onFinished.set(colorCallback);
            // The color request uses the same guard on listRequest, separate from the white one,
            // so either download can be queued without the other.
            if(downloader.listRequest.compareAndSet(null, colorRequest)) {
               downloader.downloadManager.enqueue(colorRequest);
            }
            break;
         default:
            ArticleDetailsView view = (ArticleDetailsView)current;
            LoginEvent event = (LoginEvent)value;
            ColorDrawable scrim = ArticleDetailsView.SCRIM_TOOLBAR_COLOR;
            Objects.requireNonNull(view);
            // The service must be set before the article is loaded again so the reload uses it.
            view.service = event.service;
            view.loadArticle(true);
      }

   }
}
