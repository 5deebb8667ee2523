package ep.odyssey;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * A PDF file of an issue, rendered with the platform PdfRenderer. Page numbers are the issue's
 * page numbers: the file holds the pages from firstPage on (1 for a whole issue, the first page
 * of the range for a partial download). Sizes are in PDF points.
 */
public final class PdfDocument implements Closeable {

    public final File file;
    public final int firstPage;
    private final ParcelFileDescriptor descriptor;
    private final PdfRenderer renderer;

    public PdfDocument(File file) throws IOException {
        this(file, 1);
    }

    public PdfDocument(File file, int firstPage) throws IOException {
        this.file = file;
        this.firstPage = firstPage;
        this.descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            this.renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            descriptor.close();
            throw e;
        } catch (LinkageError e) {
            // The platform's PDF classes lack what they need here (under a plain JVM): no document.
            descriptor.close();
            throw new IOException(e);
        }
    }

    /** PDF pages can be rendered on this device (PdfRenderer needs API 21). */
    public static boolean isPDFSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The number of pages in this file. */
    public synchronized int getPageCount() {
        return renderer.getPageCount();
    }

    /** True when the issue page is in this file. */
    public synchronized boolean hasPage(int page) {
        int index = page - firstPage;
        return index >= 0 && index < renderer.getPageCount();
    }

    /** Width of the issue page in points, or 0 when the page is not in this file. */
    public synchronized float getWidth(int page) {
        if (!hasPage(page)) return 0;
        try (PdfRenderer.Page p = renderer.openPage(page - firstPage)) {
            return p.getWidth();
        }
    }

    /** Height of the issue page in points, or 0 when the page is not in this file. */
    public synchronized float getHeight(int page) {
        if (!hasPage(page)) return 0;
        try (PdfRenderer.Page p = renderer.openPage(page - firstPage)) {
            return p.getHeight();
        }
    }

    /** Renders the page into the bitmap at the given scale, over a white background. */
    public boolean renderPageToBitmap(Bitmap bitmap, int page, float scaleX, float scaleY) {
        return renderPageToBitmapWithBackground(bitmap, page, scaleX, scaleY, -1);
    }

    /**
     * Renders the page into the bitmap at the given scale, after filling the bitmap with the
     * background colour (an ARGB int; -1 is white). Returns false when the page is not in this
     * file or rendering failed.
     */
    public synchronized boolean renderPageToBitmapWithBackground(Bitmap bitmap, int page, float scaleX, float scaleY, int backgroundColor) {
        if (!hasPage(page)) return false;
        try (PdfRenderer.Page p = renderer.openPage(page - firstPage)) {
            new Canvas(bitmap).drawColor(backgroundColor);
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);
            p.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public synchronized void close() {
        renderer.close();
        try {
            descriptor.close();
        } catch (IOException ignored) {
            // nothing is left to release
        }
    }
}
