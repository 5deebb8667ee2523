/*
 * Holds two callbacks in one class, chosen by kind. Kind 0 takes a translated article for a
 * details view. It installs that article, carries captions and bylines over to matching images,
 * rebuilds the image list and views, and shows the translation notice. It also records success in
 * the view's translation cache. Any other kind takes an article event and, when its title matches
 * the stored article, copies the vote fields onto that article and refreshes the vote views.
 */
package app.article.popup;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import app.article.model.Article;
import app.article.model.Article2;
import app.reader.toolbar.ArticleEvent;
import app.seltanix.render.VoteController;
import app.ui.Resource;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import app.util.DateFormats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import kotlin.Pair;

import translation.Translations;

import io.reactivex.functions.Consumer;

public final class ArticleConsumer implements Consumer<Object> {
    /**
     * 0 means first is the details view and second the translation language; any other value means
     * first is a VoteController and second the Article to update.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ArticleConsumer(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object obj) {
        if (this.kind == 0) {
            ArticleDetailsView articleDetailsView = (ArticleDetailsView)this.first;
            Translations.Language request = (Translations.Language)this.second;
            Article article = (Article)obj;
            ColorDrawable drawable = ArticleDetailsView.SCRIM_TOOLBAR_COLOR;
            // The translated article takes the category name of the article shown before, so
            // setArticle installs it with the old category.
            article.categoryName = articleDetailsView.article.categoryName;
            articleDetailsView.setArticle(article);
            ArrayList<Article2> arrayList = new ArrayList<>();
            // Walks the translated article's images. An image with the same articleId as the
            // current image is applied as an updated copy of the current image, carrying the
            // translated caption and byline, and is then redrawn.
            Iterator<Article2> it = articleDetailsView.article.collectImages().iterator();
            while (it.hasNext()) {
                Article2 next = it.next();
                Article2 selectedImage = articleDetailsView.getCurrentImage();
                if (selectedImage != null && next.articleId == selectedImage.articleId) {
                    Article2 updatedImage = new Article2(selectedImage);
                    updatedImage.caption = next.caption;
                    updatedImage.byline = next.byline;
                    articleDetailsView.setCurrentImage(updatedImage);
                    articleDetailsView.setImage(articleDetailsView.getImageMaxWidth());
                }
                // Inline images match by URL, and each match adds a copy of the inline image with
                // the translated caption and byline. For example "A.jpg" matches "a.JPG", while an
                // empty URL matches only another empty one.
                if (articleDetailsView.inlineImages != null) {
                    Iterator<Article2> it2 = articleDetailsView.inlineImages.iterator();
                    while (it2.hasNext()) {
                        Article2 next2 = it2.next();
                        String url = next2.getUrl();
                        String url2 = next.getUrl();
                        SimpleDateFormat dateFormat = DateFormats.DEFAULT_FORMAT;
                        // Both URLs empty, or equal ignoring case
                        boolean z = true;
                        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(url2)) {
                            if (TextUtils.isEmpty(url) || !url.equalsIgnoreCase(url2)) {
                                z = false;
                            }
                        }
                        if (z) {
                            Article2 flowCopy = new Article2(next2);
                            flowCopy.caption = next.caption;
                            flowCopy.byline = next.byline;
                            arrayList.add(flowCopy);
                        }
                    }
                }
            }
            // With no URL matches, and when both lists have the same size, inline images are
            // paired with translated images by index, each copy taking its media from the
            // translated image. Otherwise the translated images are used as they are.
            if (arrayList.isEmpty()) {
                if (articleDetailsView.inlineImages != null && articleDetailsView.article.collectImages().size() == articleDetailsView.inlineImages.size()) {
                    for (int i2 = 0; i2 < articleDetailsView.article.collectImages().size(); i2++) {
                        Article2 image = (Article2)articleDetailsView.article.collectImages().get(i2);
                        Article2 flowCopy = new Article2((Article2)articleDetailsView.inlineImages.get(i2));
                        flowCopy.copyMediaFrom(image);
                        arrayList.add(flowCopy);
                    }
                } else {
                    arrayList.addAll(articleDetailsView.article.collectImages());
                }
            }
            articleDetailsView.article.images = arrayList;
            articleDetailsView.multiImages = (ArrayList)articleDetailsView.article.collectImages();
            // Clearing inlineImages means a later call skips both matching steps unless something
            // sets the list again.
            articleDetailsView.inlineImages = null;
            articleDetailsView.resetTitle();
            articleDetailsView.initData();
            articleDetailsView.imagesView.load(articleDetailsView.multiImages, articleDetailsView.getCurrentImage(), articleDetailsView.getLocalIssue(), articleDetailsView.getImageMaxWidth());
            articleDetailsView.refreshDetailsLayoutVisibility();
            // arrayList is the same list object that article.images now holds, so the current
            // image goes to its front only after imagesView has loaded.
            if (articleDetailsView.getCurrentImage() != null) {
                arrayList.add(0, articleDetailsView.getCurrentImage());
            }
            // The language code becomes a display name in the default locale; for example code
            // "fr" in an English locale gives "French".
            String string = articleDetailsView.getContext().getString(R.string.translated_into, new Locale(request.getCode()).getDisplayLanguage(Locale.getDefault()));
            ((TextView)articleDetailsView.findViewById(R.id.tv_translated_into)).setText(string);
            Resource.SuccessState state = new Resource.SuccessState<>(Boolean.TRUE, false);
            articleDetailsView.translationDisclaimer.setVisibility(android.view.View.VISIBLE);
            articleDetailsView.listener.onTranslationStateChanged(state, articleDetailsView.article);
            // The key is the article's display id paired with the language code;
            // ArticleErrorConsumer writes a FALSE state under the same kind of key.
            articleDetailsView.translationCache.put(new Pair<>(articleDetailsView.article.getDisplayId(), request.getCode()), state);
            return;
        }
        VoteController voteController = (VoteController)this.first;
        Article article3 = (Article)this.second;
        // The event's article is matched by display title, not by id; on a mismatch the stored
        // article and the vote views stay unchanged.
        Article updated = ((ArticleEvent)obj).article;
        // A null controller throws NullPointerException here, before anything is copied.
        Objects.requireNonNull(voteController);
        if (article3.getDisplayTitle().equals(updated.getDisplayTitle())) {
            // The vote state travels in the page size fields: pageWidth is the user's vote,
            // pageHeight the up votes and pageDepth the down votes.
            article3.setPageSize(updated.pageWidth, updated.pageHeight, updated.pageDepth);
            voteController.updateVoteViews();
        }
    }
}
