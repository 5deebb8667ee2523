/*
 * Picks the article image that best fills a card of the stored width. Each candidate is scaled to
 * the card width, and it must then fit within the larger of the stored width and height, need at
 * most 7x scaling and have a width/height ratio under 4. Among those, a candidate replaces the
 * current best when its ratio is nearer the 0.67 target, or when it fits below the card height
 * while the scaled best is more than about 1.67 card heights tall.
 */
package app.seltanix.render;

import app.article.model.Article;
import app.article.model.Article2;
import app.article.model.PageSize;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * selects best page for Card Placeholder Image
 **/
public class PageSelector {
    // best aspect ratio for images on the card
    private static final float TARGET_ASPECT_RATIO = 0.67f;

    public int width;

    public int height;

    public PageSelector(Context context, int i, int i2) {
        updateSize(context, i, i2);
    }

    public Article2 selectBestPage(Article article) {
        PageSize bestSize = null;
        Article2 bestImage = null;
        float bestAspectRatio = 0.0f;
        float bestScale = 0.0f;
        // The card is the stored width by 0.67 of it; for example, a width of 1000 gives a
        // 1000x670 card.
        Point point = new Point(this.width, (int) (((float) this.width) * TARGET_ASPECT_RATIO));
        // The stored height is already 80% of its source, so max is the bound on the scaled image
        // height.
        int max = Math.max(this.width, this.height);
        ArrayList tagList = article.tagList;
        // A non-empty tagList wins. Unlike FirstPageSelector, there is no null check here, so a
        // null article or a null collectImages result throws.
        List collectImages = (tagList == null || tagList.isEmpty()) ? article.collectImages() : article.tagList;
        Iterator it = collectImages.iterator();
        while (it.hasNext()) {
            Article2 candidate = (Article2) it.next();
            // Example: a card width of 1000 and an image of 500x800 give a scale of 2.0, a scaled
            // height of 1600 and a ratio of 0.625. A zero image width gives an infinite scale,
            // which fails the 7x check.
            float scale = (((float) point.x) * 1.0f) / candidate.layoutRect.width;
            //calculate aspect ratio of the image.
            float aspectRatio = (candidate.layoutRect.width * 1.0f) / candidate.layoutRect.height;
            // take the image if it fits and is closer to the target ratio, or if the current best one is too tall
            if (((float) candidate.layoutRect.height) * scale <= ((float) max) && scale <= 7.0f && aspectRatio < 4.0f && (bestSize == null || (Math.abs(aspectRatio - TARGET_ASPECT_RATIO) < Math.abs(bestAspectRatio - TARGET_ASPECT_RATIO) || ((((float) candidate.layoutRect.height) * scale < ((float) point.y) && ((float) point.y) / (bestScale * ((float) bestSize.height)) < 0.6f))))) {
                // The ratio and scale are kept with the winning size so that later candidates are
                // compared against it.
                bestAspectRatio = aspectRatio;
                bestScale = scale;
                bestSize = candidate.layoutRect;
                bestImage = candidate;
            }
        }
        // Returns null when the list is empty or no candidate passes the checks.
        return bestImage;
    }

    /**
     * A zero in either argument falls back to the screen size; either way the stored height is 80%
     * of the source height. Example: a 1080x2000 screen gives a width of 1080 and a height of
     * 1600.
     */
    public final void updateSize(Context context, int i, int i2) {
        if (i == 0 || i2 == 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            this.width = displayMetrics.widthPixels;
            this.height = (int) (((float) displayMetrics.heightPixels) * 0.8f);
            return;
        }
        this.width = i;
        this.height = (int) (((float) i2) * 0.8f);
    }
}
