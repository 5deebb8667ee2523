package loaders;

import java.io.File;
import java.util.zip.ZipFile;

import app.library3.MyLibraryItem;
import com.evsanor.pressreader.android.pageslider.PageSliderController;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Opens the archive of small page pictures ("small_pages" in the issue folder) of the page
 * slider's document, once it has arrived complete. The slider reads its thumbnails from it; a
 * missing or unfinished archive ends the source with an error, and the slider keeps the pictures
 * it has.
 */
public final class PageLoadCallable implements SingleOnSubscribe<ZipFile> {
    public final Object target;
    public final int kind;

    public PageLoadCallable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void subscribe(SingleEmitter<ZipFile> emitter) {
        PageSliderController controller = (PageSliderController) target;
        MyLibraryItem document = controller.document;
        try {
            if (document == null) {
                emitter.tryOnError(new IllegalStateException("no document"));
                return;
            }
            File file = document.getSmallPagesFile();
            if (!file.exists() || !document.isSmallPagesValid()) {
                emitter.tryOnError(new IllegalStateException("small pages not available: " + file));
                return;
            }
            ZipFile zip = new ZipFile(file);
            if (emitter.isDisposed()) {
                zip.close();
                return;
            }
            emitter.onSuccess(zip);
        } catch (Throwable e) {
            emitter.tryOnError(e);
        }
    }
}
