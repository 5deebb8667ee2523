package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.article.model.IssuePage;
import app.library3.MyLibraryItem;
import app.logging.ErrorLogger;
import ep.odyssey.PdfDocument;

/**
 * Reads page images of a downloaded issue. The issue's "pages" file is a zip archive holding
 * "p&lt;n&gt;.jpg" for page n, and optionally a background "p&lt;n&gt;_bg.jpg" with a transparent
 * foreground "p&lt;n&gt;_fg.png" that is drawn over it. Issues downloaded as PDF are rendered from
 * their "pdf" file.
 */
public final class PageBitmapLoader {

    private PageBitmapLoader() {
    }

    /**
     * How decodeBitmap reads the page: fromPdf renders it from the PDF (document is the part that
     * holds the page), fromZip reads it from the page archive; options are used for decoding.
     */
    public static final class Params {
        public boolean fromPdf;
        public boolean fromZip;
        public PdfDocument document;
        public BitmapFactory.Options options = new BitmapFactory.Options();
    }

    public static String pageEntry(int pageNumber) {
        return "p" + pageNumber + ".jpg";
    }

    /**
     * Size of the page image scaled to the given height: outWidth and outHeight are set, nothing
     * is decoded. The page bounds of the loaded layout are used when known, else the stored image.
     */
    public static BitmapFactory.Options decodeBounds(MyLibraryItem item, int pageNumber, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int width = 0;
        int pageHeight = 0;
        if (item != null && item.articleMap != null) {
            IssuePage page = item.articleMap.getPage(pageNumber);
            if (page != null && page.bounds != null) {
                width = page.bounds.width;
                pageHeight = page.bounds.height;
            }
        }
        if ((width <= 0 || pageHeight <= 0) && item != null) {
            BitmapFactory.Options stored = new BitmapFactory.Options();
            stored.inJustDecodeBounds = true;
            decodeEntry(item.getPagesFile(), pageEntry(pageNumber), stored);
            width = stored.outWidth;
            pageHeight = stored.outHeight;
        }
        if (width > 0 && pageHeight > 0 && height > 0) {
            options.outWidth = Math.round(width * (float) height / pageHeight);
            options.outHeight = height;
        } else {
            options.outWidth = 0;
            options.outHeight = 0;
        }
        return options;
    }

    /**
     * Decodes one entry of an archive, or of a folder when path is a directory. Null when it is
     * missing or unreadable.
     */
    public static Bitmap load(File path, String name) {
        return decodeEntry(path, name, new BitmapFactory.Options());
    }

    public static Bitmap load(String path, String name) {
        return path == null ? null : load(new File(path), name);
    }

    /**
     * The images of one page: [page or background, foreground or null]. Null when the page has
     * no stored image.
     */
    public static Bitmap[] loadPageBitmaps(MyLibraryItem item, int pageNumber) {
        if (item == null) {
            return null;
        }
        File pages = item.getPagesFile();
        Bitmap background = load(pages, "p" + pageNumber + "_bg.jpg");
        if (background != null) {
            return new Bitmap[]{background, load(pages, "p" + pageNumber + "_fg.png")};
        }
        Bitmap page = load(pages, pageEntry(pageNumber));
        if (page == null && item.isPdfDownloaded() && PdfDocument.isPDFSupported()) {
            page = renderPdfPage(item.getPdfFile(), pageNumber, 0);
        }
        return page == null ? null : new Bitmap[]{page, null};
    }

    /**
     * Decodes page pageNumber at the given height (0 keeps the stored size), from the PDF or the
     * page archive as params say, and writes it to out as JPEG when out is given.
     */
    public static Bitmap decodeBitmap(File out, MyLibraryItem item, int pageNumber, ZipFile zip, int width, int height,
                                      Params params) {
        if (params == null) {
            params = new Params();
        }
        Bitmap bitmap = null;
        try {
            if (params.fromPdf) {
                bitmap = renderPdfPage(item.getPdfFile(), pageNumber, height);
            } else if (zip != null) {
                ZipEntry entry = zip.getEntry(pageEntry(pageNumber));
                if (entry != null) {
                    try (InputStream stream = zip.getInputStream(entry)) {
                        bitmap = BitmapFactory.decodeStream(stream, null, params.options);
                    }
                }
            } else {
                bitmap = decodeEntry(item.getPagesFile(), pageEntry(pageNumber), params.options);
            }
            if (bitmap != null && height > 0 && bitmap.getHeight() != height) {
                int scaledWidth = width > 0 ? width : Math.max(1, Math.round(bitmap.getWidth() * (float) height / bitmap.getHeight()));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, height, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            if (bitmap != null && out != null) {
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return bitmap;
    }

    /**
     * Renders one page of a PDF file on white, at the given height (0: at 72 dpi).
     */
    public static Bitmap renderPdfPage(File pdf, int pageNumber, int height) {
        if (pdf == null || !pdf.exists()) {
            return null;
        }
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            int index = pageNumber - 1;
            if (index < 0 || index >= renderer.getPageCount()) {
                return null;
            }
            try (PdfRenderer.Page page = renderer.openPage(index)) {
                float factor = height > 0 ? height / (float) page.getHeight() : 1.0f;
                int w = Math.max(1, Math.round(page.getWidth() * factor));
                int h = Math.max(1, Math.round(page.getHeight() * factor));
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                new Canvas(bitmap).drawColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    private static Bitmap decodeEntry(File path, String name, BitmapFactory.Options options) {
        if (path == null || !path.exists()) {
            return null;
        }
        try {
            if (path.isDirectory()) {
                File file = new File(path, name);
                return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath(), options) : null;
            }
            try (ZipFile zip = new ZipFile(path)) {
                ZipEntry entry = zip.getEntry(name);
                if (entry == null) {
                    return null;
                }
                try (InputStream stream = zip.getInputStream(entry)) {
                    return BitmapFactory.decodeStream(stream, null, options);
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
