/*
 * Fills in missing photos on the article cards of a feed list from the provider's storage, then
 * returns a separate result list untouched. Cards are changed in place: each ArticleCardModel
 * whose article has no photo gets whatever provider.storage.find returns, and that photo's URL is
 * handed to the image library calls that follow.
 */
package app.feed;

import app.article.model.Article;
import app.article.model.Article2;
import app.di2.AppComponent2;
import app.feed.items.ArticleCardModel;
import app.image.PhotoUrls;

import java.util.List;
import java.util.concurrent.Callable;

public final class ThumbnailPreloader implements Callable<List> {
    public final HomeFeedProvider provider;
    public final List items;
    public final List result;

    public ThumbnailPreloader(HomeFeedProvider provider, List items, List result) {
        this.provider = provider;
        this.items = items;
        this.result = result;
    }

    @Override
    public final List call() {
        HomeFeedProvider provider = this.provider;
        List items = this.items;
        List result = this.result;
        for (Object o : items) {
            if (o instanceof ArticleCardModel) {
                ArticleCardModel card = (ArticleCardModel) o;
                Article article = card.article;
                // Only null photos are looked up, so a photo already set is never replaced, and a
                // second pass over the same cards finds nothing to do for those already filled.
                if (article.photo == null) {
                    Article2 offlinePhoto = provider.storage.find(article);
                    if (offlinePhoto != null) {
                        article.photo = offlinePhoto;
                        com.bumptech.glide.c_2.e(AppComponent2.getInstance().context)
                                .s(PhotoUrls.fromPhoto(offlinePhoto)).a0();
                    }
                }
            }
        }
        return result;
    }
}
