/*
 * Pre-renders page 1 of a library item at two zoom levels so they are cached before the reader
 * opens. It stops early if the item has a pending state, the document has no pages, or a page size
 * is not positive. The loader is always released in finally.
 */
package app.library3;

import timber.log.Timber;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.di2.AppComponent2;
import images.ArticleImageLoader;
import display.DisplayUtils;
import app.view.EventHub;
import com.evsanor.pressreader.android.core.TaskQueue;
import ep.odyssey.PdfDocument;

public final class ZoomFitTask extends TaskQueue.DownloadTask
{
	public final MyLibraryItemDownloader owner;
	public ZoomFitTask(MyLibraryItemDownloader owner)
	{
		this.owner = owner;
	}
	@Override
	public void run()
	{
		ArticleImageLoader loader = null;
		try
		{
			if (owner.item.hasPendingState())
				return;
			
			loader = new ArticleImageLoader(owner.item, false);
			PdfDocument doc = loader.loadDocument(1);
			if (doc == null || doc.getPageCount() < 1)
				return;

			Context ctx = AppComponent2.get().getAppContext();
			Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			
			int w = (int)doc.getWidth(1);
			int h = (int)doc.getHeight(1);	
			if (h <= 0)
				return;
            int statusbarheight = DisplayUtils.getStatusBarHeight(ctx);
            // The height includes the status bar, so the shorter side is measured over the full
            // screen.
            int minside = Math.min(metrics.heightPixels + statusbarheight, metrics.widthPixels);
			if (w <= 0)
				return;
			// The first scale fits the page width to the shorter side. Example: a 1080 by 2200
			// screen with an 80 px status bar gives min(2280, 1080) = 1080; a 540 px page width
			// gives scale 2.0.
			MyLibraryItemDownloader.cachePageBitmap(owner, (float)minside /(float)w, loader);
			if (owner.item.hasPendingState())
				return;
			// the second zoom level is only prepared on larger screens
			if (DisplayUtils.screenSize < 3)
				return;

            float factor;
            if (AppComponent2.get().getUserSettings().isFitWidth(owner.item.getCid())) {
                // In fit-width mode the page width fills the longer side.
                factor = (float)Math.max(metrics.heightPixels + statusbarheight, metrics.widthPixels) / (float)w;
            } else {
                int menuheight = 0;
                if(!AppComponent2.get().getUserSettings().hideToolbars) {
                    // The bars are subtracted only when toolbars are shown, because they then take
                    // space from the page.
                    menuheight = DisplayUtils.getNavigationBarHeight(ctx) + EventHub.getTopBarHeight() + statusbarheight + EventHub.getBottomBarHeight();
                }

                float fw = ((float)Math.min(metrics.heightPixels + statusbarheight, metrics.widthPixels) - menuheight) / (float)h;
                float fh = (float)Math.max(metrics.heightPixels + statusbarheight, metrics.widthPixels) / (float)(w * 2);
                // The result is the smaller of fitting the height into the shorter side and
                // fitting two pages side by side on the longer side. Example: sides 1600 and 2560,
                // bars 200, a 800 by 1200 page: fw = 1400 / 1200 ≈ 1.17 and fh = 2560 / 1600 =
                // 1.6, so the factor is 1.17.
                factor = Math.min(fw, fh);
            }
			MyLibraryItemDownloader.cachePageBitmap(owner, factor, loader);
		}
		catch (Throwable e)
		{
			// Any failure, including errors, is only logged, so the task never throws.
			Timber.e(e);
		}
		finally
		{
			if (loader != null)
				loader.release();
		}
	}
}
