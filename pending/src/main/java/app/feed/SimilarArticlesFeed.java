package app.feed;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.net.RestRequest;

import account.MultiDispatcher;
import app.article.model.Article;
import app.di2.AppComponent2;
import app.feed.items.ArticleItem;
import com.evsanor.pressreader.android.core.ServiceManager;

import java.util.List;

/**
 * Similar stories for one article, paged by offset with 20 items per request.
 */
public final class SimilarArticlesFeed extends PagedFeedSource implements Cloneable {
    public int offset;
    public Article article;

    public SimilarArticlesFeed(Article article) {
        super(ServiceManager.getCurrentService());
        this.article = article;
    }

    public final String getTitle() {
        return AppComponent2.getInstance()
                .context.getString(R.string.similar_stories,
                        article != null ? article.overflowCount : 0);
    }

    @Override
    public final String getSourceName() {
        return "profile";
    }

    @Override
    public final up.o_2<List<ArticleItem>> loadItems() {
        // Unlike getTitle, this requires a non-null article.
        RestRequest request = new RestRequest(service,
                String.format("articles/%s/similars", article.getDisplayId()));
        request.addParam("limit", String.valueOf(20));
        // Nothing in this class advances offset, so it is sent as set from outside.
        request.addParam("offset", String.valueOf(offset));
        return new hq.m_2<>(request.get()
                .x()
                .t(qq.a_2.b),
                new MultiDispatcher(this, 2))
                .E();
    }
}
