/*
 * Produces one cached slider image for a page as an Rx Single source. It first decodes the
 * generated thumbnail file as RGB_565. If that file is empty, it uses the other thumbnail through
 * imaging.PageBitmapLoader.decodeBitmap with the controller's zip, and as a last resort it draws a
 * white placeholder. Between steps it checks whether the subscriber is disposed and stops early if
 * so. Results leave only through the finally block: unless disposed, an image with a bitmap is put
 * into the controller's imageCache under its lock, and the CachedImage is emitted even without a
 * bitmap.
 */
package app.pageslider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import app.logging.ErrorLogger;

import images.ArticleImageLoader;

import java.io.File;
import java.util.zip.ZipFile;

import app.article.model.IssuePage;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class PageBitmapLoader implements SingleOnSubscribe<PageSliderController.CachedImage> {

    public final PageSliderController pageSlider;
    public final IssuePage page;
    /**
     * Target size for the thumbnail lookups and for decodeBitmap; the placeholder uses it as the
     * bitmap height.
     */
    public final int pageWidth;

    public PageBitmapLoader(PageSliderController pageSlider, IssuePage page, int pageWidth) {
        this.pageSlider = pageSlider;
        this.page = page;
        this.pageWidth = pageWidth;
    }

    @Override
    public final void subscribe(SingleEmitter<PageSliderController.CachedImage> emitter) {
        // Created before the try so the finally block can emit it even after an exception.
        PageSliderController.CachedImage cachedImage = new PageSliderController.CachedImage();
        cachedImage.page = page;
        try {
            imaging.PageBitmapLoader.Params params = new imaging.PageBitmapLoader.Params();
            params.fromZip = true;

            ZipFile zip = pageSlider.zipFile;
            if (zip != null) {
                File file = new File(zip.getName());
                // When the open zip is the document's small-pages file, inSampleSize becomes 0,
                // which BitmapFactory treats like 1, so nothing is downsampled.
                if (pageSlider.document.getSmallPagesFile().getName().equals(file.getName())) {
                    params.options.inSampleSize = 0;
                }
            }

            SingleEmitter<PageSliderController.CachedImage> source = emitter;
            if (source.isDisposed()) {
                return;
            }

            boolean generated = false;
            File file = pageSlider.document.getThumbnailImage(true, page.pageNumber, pageWidth);

            if (source.isDisposed()) {
                return;
            }

            Bitmap bitmap = null;
            // A missing file also has length 0, so both cases switch to the fallback thumbnail,
            // whose decoding is left to decodeBitmap below, and generated stays false.
            if (!file.exists() || file.length() <= 0) {
                file = pageSlider.document.getThumbnailImage(false, page.pageNumber, pageWidth);
            } else {
                generated = true;
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                } catch (Throwable throwable) {
                    ErrorLogger.log(throwable);
                }
            }

            if (source.isDisposed()) {
                return;
            }

            if (bitmap == null) {
                bitmap = imaging.PageBitmapLoader.decodeBitmap(file, pageSlider.document, page.pageNumber, zip, 0, pageWidth, params);
            }

            if (source.isDisposed()) {
                return;
            }

            if (bitmap == null) {
                // Keeps the page's aspect ratio with pageWidth as the height: bounds 600x800 and
                // pageWidth 400 give a 300x400 white bitmap. complete is set only here, so it
                // marks the placeholder.
                bitmap = Bitmap.createBitmap((int) (page.bounds.width * pageWidth * 1.0F / page.bounds.height), pageWidth, Bitmap.Config.RGB_565);
                new Canvas(bitmap).drawColor(Color.WHITE);
                cachedImage.complete = true;
            }

            if (source.isDisposed()) {
                return;
            }

            ArticleImageLoader pdfSource = pageSlider.pageFilter;
            cachedImage.bitmap = bitmap;
            // stale is true for a fallback bitmap while a page filter exists, or for the
            // placeholder. It is then cleared for a real bitmap whose page the filter has.
            // Example: fallback bitmap, filter present, hasPage false gives true; hasPage true
            // gives false.
            cachedImage.stale = !generated && pdfSource != null;
            cachedImage.stale = cachedImage.stale || cachedImage.complete;
            if(pdfSource != null && !cachedImage.complete && pdfSource.hasPage(page.pageNumber)){
                cachedImage.stale = false;
            }
        } catch (Throwable th) {
            ErrorLogger.log(th);
        } finally {
            SingleEmitter<PageSliderController.CachedImage> observer = emitter;
            if (!observer.isDisposed()) {
                if (cachedImage.bitmap != null) {
                    synchronized (pageSlider.imageCache) {
                        pageSlider.imageCache.put(page, cachedImage);
                    }
                }
                observer.onSuccess(cachedImage);
            }
        }
    }
}
