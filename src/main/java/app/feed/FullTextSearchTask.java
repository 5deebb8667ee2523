/*
 * Runs a full-text MATCH query on the local search database and turns the hits into feed items.
 * Each row's issue id is resolved through the library catalog and that issue's layout, the row's
 * article id picks the article from the layout, and rows that fail any lookup are skipped. The
 * result ends with an EndOfListItem, or is a single EmptyResultItem when nothing matched.
 */
package app.feed;

import app.article.model.Article;
import app.article.model.IssueLayout;
import app.di2.AppComponent2;
import app.feed.items.ArticleCardModel;
import app.feed.items.ArticleItem;
import app.feed.items.EmptyResultItem;
import app.feed.items.EndOfListItem;
import app.library3.MyLibraryItem;
import app.search.AdvSearchQuery;
import app.search.SearchDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Performs full text search
 */

public final class FullTextSearchTask implements Callable<List<ArticleItem>> {
    public final SearchSource source;

    public FullTextSearchTask(SearchSource source) {
        this.source = source;
    }

    @Override
    public final List<ArticleItem> call() {
        // hasMore is set to true at the start of every call, before the query runs, whatever the
        // number of hits.
        source.hasMore = true;
        SearchDatabase database = AppComponent2.getInstance().getSearchDatabase();
        AdvSearchQuery params = source.params;
        ArrayList<Article> foundArticles = new ArrayList<>();

        // single quotes are doubled so the query text stays inside the SQL literal
        ArrayList<HashMap<String, String>> articlesRes = database.query(
                "SELECT issue_id, issue_title, issue_publish_date, language_code, article_id, article_title, article_subtitle, article_annotation, article_text  from full_text_search where full_text_search MATCH '"
                        + String.valueOf(params.getText()).replace("'", "''") + "' LIMIT 1000", 1000);

        for (HashMap<String, String> articleRow : articlesRes) {
            String articleId = articleRow.get("article_id");
            String issueId = articleRow.get("issue_id");

            MyLibraryItem item = AppComponent2.getInstance().getMyLibraryCatalog().findByIssueId(issueId);
            if (item == null) continue;

            // The layout is loaded once per library item and kept in articleMap for later rows and
            // searches. A null load is not kept, so the next row of that issue tries the load
            // again.
            if (item.articleMap == null) {
                item.articleMap = IssueLayout.load(item);
            }
            IssueLayout layout = item.articleMap;
            if (layout == null) continue;

            // Parsing the id and printing it back gives the lower-case canonical form used as the
            // map key: "6F9619FF-8B86-D011-B42D-00C04FC964FF" is looked up as
            // "6f9619ff-8b86-d011-b42d-00c04fc964ff". A malformed id makes fromString throw
            // IllegalArgumentException.
            UUID uuid = UUID.fromString(articleId);
            Article article = uuid == null ? null : layout.getArticlesByUuid().get(String.valueOf(uuid));
            if (article != null) foundArticles.add(article);
        }

        List<ArticleItem> models = new ArrayList<>(foundArticles.size());
        if (foundArticles.isEmpty()) {
            models.add(new EmptyResultItem());
        } else {
            for (Article article : foundArticles) {
                models.add(new ArticleCardModel(article));
            }
            models.add(new EndOfListItem());
        }
        return models;
    }
}
