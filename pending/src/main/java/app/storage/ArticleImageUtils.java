/*
 * Produces article images from issue data: a white play badge painted onto a bitmap, a JPEG crop
 * of an article region cached on disk, and an image URL for an item with a cached download of it.
 * getArticleImage reads the page from the zoom folder or from the pages zip, lays a foreground
 * layer over it when one exists, crops it to the region and writes the file. getCachedImage builds
 * its URL with buildImageUrl and fetches the image into the common storage category. Failures are
 * logged and reported as a null File.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.api.ApiRequest;

import app.di2.AppComponent2;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.FileStorage;

import compat.DrawableResources;

import display.DisplayUtils;

import helpers.PageBitmapLoader;
import helpers.TaskRunner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.logging.ErrorLogger;

import app.article.model.Article;
import app.article.model.Article2;
import app.article.model.IssuePage;

import app.ui.NetworkUtils;

import service.ServiceUrls;

public final class ArticleImageUtils {

    /**
     * Paints a 48 dp video badge tinted white at the center of image; image must be mutable, since
     * a Canvas cannot wrap an immutable bitmap. At density 2.0 the badge is 96 px, so on a 400x300
     * image it is drawn at (152, 102).
     */
    public static void drawVideoBadge(Bitmap image) {
        Context ctx = AppComponent2.getInstance().appContext;

        Drawable videoBadge = DrawableResources.Loader.getDrawable(ctx,
                R.drawable.ic_video);

        int badgeSize = (int) (48 * DisplayUtils.density);
        Bitmap badgeImage = Bitmap.createBitmap(badgeSize, badgeSize,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(badgeImage);
        videoBadge.setBounds(0, 0,
                c.getWidth(),
                c.getHeight());
        // SRC_IN keeps the drawable's alpha and replaces its colour with white.
        videoBadge.setColorFilter(new PorterDuffColorFilter(
                Color.WHITE, PorterDuff.Mode.SRC_IN));
        videoBadge.draw(c);
        c.setBitmap(null);
        // Draw the badge centered on the image
        c = new Canvas(image);
        c.drawBitmap(badgeImage,
                1.0f * (c.getWidth() - badgeSize) / 2,
                1.0f * (c.getHeight() - badgeSize) / 2, null);
        c.setBitmap(null);
        // The temporary badge bitmap is recycled once it has been drawn; image itself stays with
        // the caller.
        badgeImage.recycle();
    }

    /**
     * Returns a cached JPEG of the article region and builds it on a cache miss; returns null for
     * a null item, a missing layoutRect, or any exception or OutOfMemoryError while building.
     */
    public static File getArticleImage(Article2 contentTap, int maxWidth) {
        File res = null;

        // Validate Args
        if (contentTap == null || contentTap.layoutRect == null)
            return res;

        Article article = contentTap.issueInfo;

        IssuePage issuePage = article.cover;

        int pageId = issuePage.pageNumber;
        // The cache key joins item id, display id, region GUID and a size bucket: only a maxWidth
        // of exactly 400 keeps 400, and every other width maps to 100, so 250 and 1000 share one
        // file.
        res = new File(article.issue.getLibraryItem()
                .getSubDir("article_html_image/"),
                String.format(Locale.US, "%s_%s_%s_%s",
                        article.issue.getItemId(),
                        article.getDisplayId(),
                        contentTap.regionGuid,
                        maxWidth == 400 ? 400 : 100));

        // Check Cache
        if (res.exists() && res.length() != 0)
            return res;

        // A zero-length file counts as a miss, so an empty output from an earlier call is rebuilt.
        try {
            Bitmap bitmap = null;

            // Try the zoomed page background first
            if (maxWidth == 400
                    && article.issue.getLibraryItem().getZoomsDir().exists())
                bitmap = PageBitmapLoader.load(
                        article.issue.getLibraryItem().getZoomsDir(), "p"
                                + pageId + "_bg.jpg");

            // Without a zoom background the page comes from the pages zip, trying p<n>.jpg, then
            // p<n>.png, then p<n>_bg.jpg; the foreground overlay below is applied only on this
            // path.
            if (bitmap == null) {
                ZipFile archive = new ZipFile(
                        article.issue.getLibraryItem().getPagesFile());
                ZipEntry entry = archive.getEntry("p" + pageId + ".jpg");

                if (entry == null) {
                    entry = archive.getEntry("p" + pageId + ".png");

                    if (entry == null) {
                        entry = archive.getEntry("p" + pageId + "_bg.jpg");
                    }
                }

                BufferedInputStream bis = null;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Requests a mutable decode so the foreground can be drawn onto it without a
                    // copy.
                    opts.inMutable = true;
                    bis = new BufferedInputStream(
                            archive.getInputStream(entry));

                    bitmap = BitmapFactory.decodeStream(bis, null, opts);
                    ZipEntry fgEntry = archive.getEntry("p" + pageId + "_fg.png");

                    // Check FG
                    if (fgEntry != null) {
                        // Ensure the bitmap is mutable
                        if (!bitmap.isMutable()) {
                            Bitmap old = bitmap;
                            // If the decoder still returned an immutable bitmap, it is copied as
                            // RGB_565, which drops alpha and needs half the memory of ARGB_8888,
                            // and the original is recycled at once.
                            bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                            old.recycle();
                        }

                        BufferedInputStream sbis = null;
                        Bitmap fg = null;
                        try {
                            sbis = new BufferedInputStream(archive.getInputStream(fgEntry));

                            Canvas canvas = new Canvas(bitmap);

                            fg = BitmapFactory.decodeStream(sbis);

                            // Draw the foreground layer over the page
                            canvas.drawBitmap(fg, 0, 0, null);

                        } catch (OutOfMemoryError | Exception e) {
                            // If the foreground layer fails, the error is logged and the page is
                            // used without it.
                            ErrorLogger.log(e);
                        } finally {
                            if (sbis != null) {
                                try {
                                    sbis.close();
                                } catch (IOException e) {
                                    ErrorLogger.log(e);
                                }
                            }
                        }
                    }
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            ErrorLogger.log(e);
                        }
                    }

                    // The archive is closed whether or not decoding succeeded.
                    try {
                        archive.close();
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                }
            }

            // Maps page coordinates to bitmap pixels: a bitmap 1200 px wide for a page whose
            // bounds are 600 wide gives a scale of 2.0, which layoutRect.scale applies to the
            // region.
            float scale = 1.0f * bitmap.getWidth()
                    / issuePage.bounds
                    .width;
            RectF rect = contentTap.layoutRect
                    .scale(scale);

            // Clamp the region to the page bounds
            if (rect.right > bitmap
                    .getWidth())
                rect = new RectF(
                        rect.left,
                        rect.top, bitmap
                        .getWidth(),
                        rect.bottom);
            if (rect.bottom > bitmap
                    .getHeight())
                rect = new RectF(
                        rect.left,
                        rect.top,
                        rect.right, bitmap
                        .getHeight());
            // Clamping keeps the crop inside the source: a right edge at 1250 on a 1200 px bitmap
            // becomes 1200, and a left or top edge below zero becomes 0.
            if (rect.left < 0)
                rect.left = 0;
            if (rect.top < 0)
                rect.top = 0;

            // createBitmap receives the float edges truncated to ints.
            Bitmap cropped = Bitmap.createBitmap(bitmap,
                    (int) rect.left,
                    (int) rect.top,
                    (int) rect.width(),
                    (int) rect.height());
            // The full page is recycled as soon as the crop exists, which frees its memory before
            // compression.
            bitmap.recycle();

            // Save Img
            FileOutputStream os = new FileOutputStream(res);
            try {
                // Writes the crop as a JPEG at quality 80; the stream is closed in finally even if
                // compression throws.
                cropped.compress(Bitmap.CompressFormat.JPEG, 80,
                        os);
                cropped.recycle();
            } finally {
                os.close();
            }
        } catch (OutOfMemoryError | Exception e) {
            // Any failure, including running out of memory, yields null, so callers must handle a
            // missing image.
            res = null;
            ErrorLogger.log(e);
        }

        return res;
    }

    /**
     * Returns the local copy of the item's image and downloads it on first use; returns null when
     * the item has no URL, when the fetch is skipped or fails, or on any Throwable.
     */
    @Deprecated
    public static File getCachedImage(Article2 item, int size, boolean adjustSettings) {
        File file = null;

        String url = item.getUrl();

        if (!TextUtils.isEmpty(url)) {
            try {
                url = ArticleImageUtils.buildImageUrl(item, size, adjustSettings);

                URL imgUrl = new URL(url);
                // The file name comes from the full built URL, so each size or scale variant is
                // cached separately.
                file = new File(FileStorage.getCategoryDir("common"), TaskRunner.toFileName(imgUrl.toString()));

                // An existing non-empty file is reused without going to the network; otherwise the
                // fetch runs only when NetworkUtils.notifyIfStateChanged returns true.
                if (file.length() > 0) {
                    // already downloaded
                } else if (!NetworkUtils.notifyIfStateChanged()
                        || !ApiRequest.fetchToFile(AppComponent2.getInstance().getPlatformProvider().getContext(), url, file)) {
                    file = null;
                }
            } catch (Throwable e) {
                file = null;
                ErrorLogger.log(e);
            }
        }

        return file;
    }

    /**
     * Returns an empty URL unchanged. With adjustSettings, a positive size and a region of
     * positive width, it appends scale = min(400, 100 * size / width), joined with & or ?
     * depending on the URL: size 200 over width 100 gives 200, and size 1000 over width 100 is
     * capped at 400.
     */
    @NonNull
    public static String buildImageUrl(Article2 item, int size, boolean adjustSettings) {
        String url = item.getUrl();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (adjustSettings && item.layoutRect != null && item.layoutRect.width > 0 && size > 0) {
            url = new StringBuilder(url)
                    .append(url.contains("?") ? "&" : "?").append("scale=")
                    .append(Math.min(400, 100 * size / item.layoutRect.width))
                    .toString();
        }

        if (url.startsWith("//")) {
            url = "http:" + url;
        }

        // startsWith("http") also matches https; only other relative URLs get the service base URL
        // as a prefix.
        if (!url.startsWith("http")) {
            url = ServiceUrls.urlProvider.getBaseUrl(AppComponent2.getInstance().getPlatformProvider().getContext()) + url;
        }

        return url;
    }

}
