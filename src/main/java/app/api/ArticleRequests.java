/*
 * Builds REST requests that load articles. getArticle fetches one article with a full field mask
 * and maps the JSON to an Article. getItems fetches several articles by comma-joined ids, with
 * fixed options plus any extras the caller passes. ArticleKey pairs an id with its article and
 * compares keys by id and display id.
 */
package app.api;

import app.article.model.Article;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

/**
 * Requests which load articles.
 */
public final class ArticleRequests {

    public static ArrayList pendingArticles = new ArrayList();


    public ArticleRequests() {
    }

    public static Single<Article> getArticle(Service service, String s) {
        RestRequest restrequest = new RestRequest(service, "v1/articles/" + s);
        restrequest.addQueryParameter("confirm", "true");
        // Integer.toString(0x7fffffff) is 2147483647, Integer.MAX_VALUE, which has all 31 low bits
        // set; this is the articleFields mask sent.
        restrequest.addQueryParameter("articleFields", Integer.toString(0x7fffffff));
        Single<JsonElement> single = restrequest.get().observeOn(Schedulers.computation());
        // observeOn comes before map, so the conversion to Article runs on a computation thread.
        return single.map(json -> (Article) ResponseMapper.SUBSCRIPTION.apply(json));
    }

    public static Single<JsonElement> getItems(Service service, Collection<String> collection, String s, Map<String, String> map) {
        StringBuilder ids = new StringBuilder();
        // A comma is appended after every id, the last one included: ids a and b give "a,b,", and
        // an empty collection gives "".
        for (Iterator i2 = collection.iterator(); i2.hasNext(); ids.append(",")) {
            String s1 = (String) i2.next();
            ids.append(s1);
        }

        RestRequest restrequest = new RestRequest(service, "articles/GetItems");
        restrequest.addQueryParameter("articles", ids.toString());
        restrequest.addQueryParameter("pages", "");
        restrequest.addQueryParameter("options", "1");
        restrequest.addQueryParameter("comment", "LatestByAll");
        restrequest.addQueryParameter("viewType", s);
        // A null map adds nothing; otherwise each key is added as a further query parameter after
        // the fixed ones.
        if (map != null) {
            for (Iterator i = map.keySet().iterator(); i.hasNext();) {
                String s2 = (String) i.next();
                restrequest.addQueryParameter(s2, map.get(s2));
            }

        }

        return restrequest.get();
    }

    /**
     * Holds an article id together with its article.
     */
    public static final class ArticleKey {

        public final String articleId;
        public final Article article;

        public ArticleKey(String articleId, Article article) {
            this.articleId = articleId;
            this.article = article;
        }

        @Override
        public final boolean equals(Object o1) {
            if (this == o1) {
                return true;
            }
            if ((o1 == null || getClass() != o1.getClass())) {
                return false;
            }
            ArticleKey key = (ArticleKey) o1;
            if (!key.articleId.equals(articleId)) {
                return false;
            }
            // Two keys are equal only when both the article ids and the articles' display ids
            // match.
            if (!key.article.getDisplayId().equals(article.getDisplayId())) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Hashes the same two values that equals compares, so equal keys get equal hash codes.
            return Objects.hash(articleId, article.getDisplayId());
        }

    }

}
