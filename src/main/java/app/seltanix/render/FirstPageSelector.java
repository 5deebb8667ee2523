/*
 * A page selector that ignores sizes and returns the article's first image. It takes that image
 * from tagList when tagList is non-empty and from collectImages otherwise, and returns null for a
 * null article, a null list or an empty one.
 */
package app.seltanix.render;

import android.content.Context;

import app.article.model.Article;
import app.article.model.Article2;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FirstPageSelector extends PageSelector {
    public FirstPageSelector(Context context) {
        // Zeros make the base class size itself from the display metrics.
        super(context, 0, 0);
    }

    @Override
    public final Article2 selectBestPage(Article article) {
        Article2 image;
        if (article != null) {
            ArrayList tagList = article.tagList;
            List collectImages = (tagList == null || tagList.isEmpty()) ? article.collectImages() : article.tagList;
            if (collectImages != null) {
                image = (Article2) CollectionsKt.firstOrNull(collectImages);
                return image;
            }
        }
        image = null;
        return image;
    }
}
