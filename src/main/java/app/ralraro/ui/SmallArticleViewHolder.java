/*
 * Binds the card exactly as the base holder does, then hides its summary view.
 */
package app.ralraro.ui;

import android.view.View;

import androidx.annotation.NonNull;

import app.article.popup.ArticleViewMode;
import app.feed.items.ArticleCardModel;
import app.seltanix.render.PageSelector;
import images.ArticleImageLoader;
import listeners.ArticleListener;

/**
 * Small story (tile 102): headline and source only, no summary.
 */
public class SmallArticleViewHolder extends RalraRoViewHolder {

    public SmallArticleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindArticle(@NonNull ArticleCardModel model, @NonNull ArticleListener callback, ArticleImageLoader imageLoader, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {
        super.bindArticle(model, callback, imageLoader, pageSelector, viewMode);
        // The null check lets item layouts without a summary view use this holder. Hiding after
        // the base binding overrides any visibility the base set.
        if (summaryView != null) {
            // GONE rather than INVISIBLE, so the hidden summary takes no space in the row.
            summaryView.setVisibility(View.GONE);
        }
    }
}
