/*
 * Renders one page's generated thumbnail from PDF data when that thumbnail file is still empty, as
 * an Rx Single source that emits the page. It gets the page's document from the PDF source and
 * lets imaging.PageBitmapLoader.decodeBitmap render it, then checks the file's length to tell
 * whether rendering worked. An empty result gets one more attempt after a pause, and a filled file
 * causes the fallback thumbnail to be deleted. Unless disposed, the finally block adds the page
 * number to requestedPages when the file has content and emits the page either way.
 */
package app.pageslider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import ep.odyssey.PdfDocument;

import app.library3.MyLibraryItem;

import app.logging.ErrorLogger;

import images.ArticleImageLoader;

import java.io.File;

import app.article.model.IssuePage;

import imaging.PageBitmapLoader;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class PdfPageRenderer implements SingleOnSubscribe<IssuePage> {

    public final PageSliderController pageSlider;
    public final IssuePage page;
    public final ArticleImageLoader pdfSource;

    public PdfPageRenderer(PageSliderController pageSlider, IssuePage page, ArticleImageLoader pdfSource) {
        this.pageSlider = pageSlider;
        this.page = page;
        this.pdfSource = pdfSource;
    }

    @Override
    public final void subscribe(SingleEmitter<IssuePage> emitter) {
        SingleEmitter<IssuePage> observer = emitter;
        // Declared outside the try so the finally block can check what was written.
        File file = null;
        try {
            MyLibraryItem item = page.layout.getIssue();
            file = item.getThumbnailImage(true, page.pageNumber, pageSlider.imageHeight);
            if(observer.isDisposed()){
                return;
            }
            // length() is also 0 for a file that does not exist, so a missing thumbnail gets
            // rendered too.
            if (file.length() == 0) {
                MyLibraryItem document = page.layout.getIssue();
                if (pdfSource.hasPage(page.pageNumber)) {
                    PdfDocument pdfPage = pdfSource.getDocument(page.pageNumber);
                    if (pdfPage != null) {
                        PageBitmapLoader.Params params = new PageBitmapLoader.Params();
                        params.fromPdf = true;
                        params.document = pdfPage;
                        params.options = new BitmapFactory.Options();
                        params.options.inPreferredConfig = Bitmap.Config.RGB_565;

                        if(observer.isDisposed()){
                            return;
                        }
                        // The returned bitmap is not kept; only the file this call fills is used
                        // afterwards.
                        PageBitmapLoader.decodeBitmap(file, document, page.pageNumber, null, 0, pageSlider.imageHeight, params);

                        if (file.length() == 0) {
                            // Wait about 3000 ms, then render the page once more
                            long timeout = 3000;
                            boolean failed = false;
                            // Each pass sleeps one millisecond and counts down, so disposal ends
                            // the wait early. An interrupted sleep ends the render with no second
                            // attempt.
                            while (timeout > 0 && !observer.isDisposed()) {
                                try {
                                    Thread.sleep(1);
                                    timeout--;
                                } catch (Throwable throwable) {
                                    ErrorLogger.log(throwable);
                                    failed = true;
                                    break;
                                }
                            }

                            if (failed || observer.isDisposed()) {
                                return;
                            }
                            PageBitmapLoader.decodeBitmap(file, document, page.pageNumber, null, 0, pageSlider.imageHeight, params);
                        }
                        // With the full thumbnail written, the fallback thumbnail for the same
                        // page and height is deleted if it exists.
                        if(file.length() > 0){
                            File smallImage = document.getThumbnailImage(false, page.pageNumber, pageSlider.imageHeight);
                            if(smallImage.exists()) {
                                smallImage.delete();
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ErrorLogger.log(ex);
        } finally {
            if (!observer.isDisposed()) {
                // Pages whose thumbnail already had content before this call are recorded too,
                // under the set's own lock.
                if (file != null && file.length() > 0) {
                    synchronized (pageSlider.requestedPages) {
                        pageSlider.requestedPages.add(page.pageNumber);
                    }
                }
                observer.onSuccess(page);
            }
        }
    }
}
