/*
 * Feed row that shows related stories. bind hands the article's extraList and the page width to a
 * RelatedStoriesView and routes its click and menu callbacks to the ArticleListener.
 * updateParallax shrinks the inherited placeholder and slides each story card sideways as the row
 * scrolls, tracking the last placeholder height in lastHeight.
 */
package app.ralraro.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.views.RelatedStoriesView;

import app.article.model.Article;
import app.article.popup.ArticleViewMode;
import app.seltanix.render.PageSelector;
import display.DisplayUtils;
import app.feed.items.ArticleCardModel;
import images.ArticleImageLoader;
import listeners.ArticleListener;

public final class RelatedStoriesHolder extends RalraRoViewHolder {
    public static final int VIEW_TYPE = 0;
    public RelatedStoriesView relatedView;

    public RelatedStoriesHolder(View itemView) {
        super(itemView);
        relatedView = itemView.findViewById(R.id.related_stories);
    }

    @Override
    public final void updateParallax(int translation) {
        if (parallaxPlaceholder != null) {
            // The placeholder height is a fifth of the translation. It is applied on the first
            // call, when lastHeight is -1, or when it is smaller than the stored value. For
            // example, translation 500 sets 100, and a later 600 (120) is ignored.
            int height = translation / 5;
            if (lastHeight == -1 || lastHeight > height) {
                lastHeight = height;
                setPlaceholderHeight(height);
            }
        }

        RelatedStoriesView view = relatedView;
        int margin;
        if (translation > 0) {
            // For a positive translation, the base offset is the container width divided by 2.5,
            // plus the translation divided by 4 when there are exactly two children and by 3
            // otherwise. For example, width 1000, translation 300 and three children give 400 +
            // 100 = 500.
            margin = (int) (view.storiesContainer.getWidth() / 2.5);
            int layerCount = (view.storiesContainer.getChildCount() == 2 ? 4 : 3);
            margin += translation / layerCount;
        } else {
            margin = 0;
        }
        // layerIndex starts at the child count capped at 3 and drops by one per child, so earlier
        // children are pulled back by more 30dp steps. At density 1 with three children and margin
        // 500, the offsets are 410, 440 and 470.
        for (int i = 0, layerIndex = Math.min(view.storiesContainer.getChildCount(), 3); i < view.storiesContainer.getChildCount(); ++i, --layerIndex) {
            int rightMargin = (int) (30 * DisplayUtils.density);
            int offset = margin - rightMargin * layerIndex;
            // Offsets that are not positive are zeroed; every child takes its new offset.
            if (offset <= 0) {
                offset = 0;
            }
            view.storiesContainer.getChildAt(i).setTranslationX(offset);
        }
    }

    @Override
    public final void bind(@NonNull Service service, @NonNull ArticleCardModel model, @NonNull ArticleListener callback, ArticleImageLoader imageLoader, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {
        super.bind(service, model, callback, imageLoader, pageSelector, viewMode);

        // When the layout has no related_stories view, bind stops after the base bind and shows
        // only the base content.
        if (relatedView == null) return;

        Article article = model.article;
        // The callbacks close over the callback parameter, so taps go to the listener passed to
        // the latest bind.
        relatedView.setStories(article.extraList, pageSelector.width, new RelatedStoriesView.RelatedStoriesCallbacks() {
            @Override
            public final void onArticleClick(Article article) {
                callback.openArticle(article);
            }

            @Override
            public final void onArticleMenuClick(Article article, View view) {
                callback.showArticleMenu(article, view);
            }
        });
    }
}
