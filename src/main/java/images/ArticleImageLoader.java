package images;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import app.article.model.PartialDownloadUrl;
import app.library3.MyLibraryItem;
import app.logging.ErrorLogger;
import ep.odyssey.PdfDocument;

/**
 * PDF source of a library item's pages. The whole issue is one "pdf" file; an issue downloaded in
 * page ranges has one file per range ("pdf_first_last" in the issue folder). Documents are opened
 * when a page is first asked for and stay open until release(). A progressive source is used while
 * the issue may still be downloading: a range counts only once its download has finished.
 */
public class ArticleImageLoader {
    public final MyLibraryItem item;
    public final boolean progressive;
    /** The whole issue, when it is downloaded as one file. */
    public PdfDocument pdfDocument;
    /** The page ranges of the issue and their opened documents (null until opened). */
    public final Map<PartialDownloadUrl, PdfDocument> partialDownloads = new LinkedHashMap<>();
    private boolean released;

    public ArticleImageLoader(MyLibraryItem item, boolean progressive) {
        this.item = item;
        this.progressive = progressive;
        if (PdfDocument.isPDFSupported()) {
            File pdf = item.getPdfFile();
            if (pdf.exists()) {
                pdfDocument = open(pdf, 1);
            }
            if (pdfDocument == null) {
                synchronized (partialDownloads) {
                    for (PartialDownloadUrl range : item.articleList) {
                        partialDownloads.put(range, null);
                    }
                }
            }
        }
    }

    /** The file a downloaded page range is kept in. */
    public static File rangeFile(MyLibraryItem item, PartialDownloadUrl range) {
        return new File(item.getIssueDir(true), "pdf_" + range.firstPage + "_" + range.lastPage);
    }

    private static PdfDocument open(File file, int firstPage) {
        try {
            return new PdfDocument(file, firstPage);
        } catch (IOException | RuntimeException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    private PartialDownloadUrl rangeOf(int page) {
        for (PartialDownloadUrl range : partialDownloads.keySet()) {
            if (range.contains(page)) {
                return range;
            }
        }
        return null;
    }

    /**
     * The document holding the page, opened if needed, or null when its file is not there.
     */
    public PdfDocument loadDocument(int page) {
        if (released) {
            return null;
        }
        if (pdfDocument != null) {
            return pdfDocument;
        }
        synchronized (partialDownloads) {
            PartialDownloadUrl range = rangeOf(page);
            if (range == null) {
                return null;
            }
            PdfDocument document = partialDownloads.get(range);
            if (document == null) {
                File file = rangeFile(item, range);
                if (file.exists() && file.length() > 0) {
                    document = open(file, range.firstPage);
                    partialDownloads.put(range, document);
                }
            }
            return document;
        }
    }

    public PdfDocument getDocument(int page) {
        return loadDocument(page);
    }

    /**
     * The document holding the page; with load false only one that is already open.
     */
    public PdfDocument getPageAt(int page, boolean load) {
        if (load) {
            return loadDocument(page);
        }
        if (pdfDocument != null) {
            return pdfDocument;
        }
        synchronized (partialDownloads) {
            PartialDownloadUrl range = rangeOf(page);
            return range != null ? partialDownloads.get(range) : null;
        }
    }

    public boolean hasPage(int page) {
        PdfDocument document = loadDocument(page);
        return document != null && document.hasPage(page);
    }

    /**
     * True when the page's PDF is on the device: the whole issue, or the page's downloaded range.
     */
    public boolean containsPage(int page) {
        if (pdfDocument != null) {
            return true;
        }
        synchronized (partialDownloads) {
            PartialDownloadUrl range = rangeOf(page);
            if (range == null) {
                return false;
            }
            if (partialDownloads.get(range) != null) {
                return true;
            }
            // While the issue downloads, a range still being written does not count yet.
            boolean downloading = progressive && range.progress > 0 && range.progress < 100;
            return !downloading && rangeFile(item, range).exists();
        }
    }

    public boolean accepts(int page) {
        return containsPage(page);
    }

    /**
     * True when a rendered bitmap of the page is kept in the item's pdf cache.
     */
    public boolean isCached(int page) {
        File dir = item.getSubDir("/pdfcache/" + page);
        String[] files = dir != null ? dir.list() : null;
        return files != null && files.length > 0;
    }

    /**
     * True when some PDF of the item can be shown: an opened one, or a whole downloaded document.
     */
    public boolean isAvailable() {
        if (pdfDocument != null || isDocument(item.getPdfFile())) {
            return true;
        }
        synchronized (partialDownloads) {
            for (PartialDownloadUrl range : partialDownloads.keySet()) {
                if (rangeFile(item, range).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the file holds a whole PDF document: it begins with its header and ends with its end mark. */
    static boolean isDocument(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[5];
            byte[] tail = new byte[(int) Math.min(in.length(), 32)];
            in.readFully(head);
            in.seek(in.length() - tail.length);
            in.readFully(tail);
            return new String(head, StandardCharsets.ISO_8859_1).equals("%PDF-")
                    && new String(tail, StandardCharsets.ISO_8859_1).contains("%%EOF");
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Closes every opened document; the source gives no pages afterwards.
     */
    public void release() {
        released = true;
        if (pdfDocument != null) {
            pdfDocument.close();
            pdfDocument = null;
        }
        synchronized (partialDownloads) {
            for (Map.Entry<PartialDownloadUrl, PdfDocument> entry : partialDownloads.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().close();
                    entry.setValue(null);
                }
            }
        }
    }
}
