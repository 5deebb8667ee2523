/*
 * Feed of articles similar to one article, paged from the REST service 20 at a time from the
 * current offset. getTitle fills the similar-stories string with the article's overflowCount. The
 * response of loadItems goes to a MultiDispatcher, given this feed and kind 2, on the computation
 * scheduler, and parseItems exposes the parent's article parsing.
 */
package app.feed;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.net.RestRequest;

import account.MultiDispatcher;
import app.article.model.Article;
import app.di2.AppComponent2;
import app.feed.items.ArticleItem;
import com.evsanor.pressreader.android.core.ServiceManager;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public final class SimilarArticlesFeed extends PagedFeedSource implements Cloneable {
    /**
     * Offset sent with each request; this class reads it but never advances it.
     */
    public int offset;
    /** The service had no more similar stories: the last page was loaded. */
    public boolean isLastPage;
    public Article article;

    public SimilarArticlesFeed(Article article) {
        super(AppComponent2.get().getServiceManager().getCurrentService());
        this.article = article;
    }

    public final String getTitle() {
        // A null article gives a count of 0 in the title instead of throwing.
        return AppComponent2.getInstance()
                .context.getString(R.string.similar_stories,
                        article != null ? article.overflowCount : 0);
    }

    @Override
    public final String getSourceName() {
        return "profile";
    }

    @Override
    public final Observable<List<ArticleItem>> loadItems() {
        RestRequest request = new RestRequest(service,
                String.format("articles/%s/similars", article.getDisplayId()));
        request.addParam("limit", String.valueOf(20));
        request.addParam("offset", String.valueOf(offset));
        // retry(3) resubscribes up to three more times after a failure before the error is passed
        // on.
        return request.get()
                .retry(3)
                .observeOn(Schedulers.computation())
                .flatMap((Function) new MultiDispatcher(this, 2))
                .toObservable();
    }

    /** The articles of a page of similar stories, as feed items. */
    public final io.reactivex.Single<List<ArticleItem>> parseItems(com.google.gson.JsonArray items) {
        return parseArticles(items);
    }
}
