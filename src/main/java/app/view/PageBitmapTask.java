/*
 * Callable that builds one bitmap for a page of an issue, for use off the calling thread.
 * PageBitmapLoader returns the page as an array of layer bitmaps. The new bitmap takes its width,
 * height and config from the first layer, and each layer is then painted onto it in array order,
 * so later layers cover earlier ones.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.evsanor.pressreader.android.view.PagesView;

import imaging.PageBitmapLoader;

import java.util.concurrent.Callable;

public final class PageBitmapTask implements Callable<Bitmap> {
	public final PagesView.IxtaRiaAdapter pageView;
	public final int pageIndex;

	public PageBitmapTask(PagesView.IxtaRiaAdapter pageView, int pageIndex) {
		this.pageView = pageView;
		this.pageIndex = pageIndex;
	}

	@Override public final Bitmap call() {
		return loadPageWithoutAds(pageView, pageIndex);
	}

	// Draws all layers of the page onto one bitmap sized like the first layer
	private Bitmap loadPageWithoutAds(PagesView.IxtaRiaAdapter adapter, int pageIndex) {
		Bitmap[] pageBmp = PageBitmapLoader.loadPageBitmaps(adapter.getIssue(), pageIndex);
		Bitmap bmp = null;

		// The result is null when the loader returns null, an empty array or a null first layer,
		// because there is then no size to allocate from.
		if (pageBmp != null && pageBmp.length != 0 && pageBmp[0] != null) {
			bmp = Bitmap.createBitmap(pageBmp[0].getWidth(), pageBmp[0].getHeight(), pageBmp[0].getConfig());
			Canvas canvas = new Canvas(bmp);

			int length = pageBmp.length;

			for(int i = 0; i < length; ++i) {
				Bitmap b = pageBmp[i];
				if (b != null) {
					// A fresh identity Matrix draws each layer at the origin, unscaled; null
					// layers are skipped.
					canvas.drawBitmap(b, new Matrix(), null);
				}
			}
		}

		return bmp;
	}
}
