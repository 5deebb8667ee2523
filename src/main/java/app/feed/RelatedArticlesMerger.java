/*
 * Attaches related articles from a response to the feed's article cards. The Articles array is
 * first reported through source.notifyCallback, then each entry is parsed and indexed by its Id.
 * For every card with an extraList, each section issue whose issue id is a key in that index adds
 * the parsed article, tagged with that issue's section, to the list. The items list is returned
 * with its cards changed in place.
 */
package app.feed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.article.model.Article;
import app.article.model.IssueSummary;
import app.article.parser.ArticleParser;
import app.feed.items.ArticleCardModel;
import app.feed.items.ArticleItem;
import app.logging.ErrorLogger;

import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Function;

public final class RelatedArticlesMerger implements Function<JsonElement, List<ArticleItem>> {
    public final BaseSource source;
    public final List<ArticleItem> items;

    public RelatedArticlesMerger(BaseSource source, List<ArticleItem> items) {
        this.source = source;
        this.items = items;
    }

    @Override
    public final List<ArticleItem> apply(JsonElement element) {
        BaseSource source = this.source;
        List<ArticleItem> items = this.items;
        final JsonElement result = element.getAsJsonObject().get("Articles");
        if (result.isJsonArray()) {
            final JsonArray articleSet = result.getAsJsonArray();
            // The callback runs before any parsing, and also when the array is empty.
            source.notifyCallback(articleSet, 1, 1);
            if (articleSet.size() > 0) {
                final HashMap<String, Article> articlesMap = new HashMap<>(articleSet.size());
                for (JsonElement set : articleSet) {
                    // A failed parse is logged, and only that entry is left out of the index; the
                    // other entries are still parsed.
                    try {
                        articlesMap.put(set.getAsJsonObject().get("Id").getAsString(),
                                ArticleParser.parse(set.getAsJsonObject()));
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                for (ArticleItem articleItem : items) {
                    if (articleItem instanceof ArticleCardModel) {
                        ArticleCardModel card = (ArticleCardModel) articleItem;
                        if (card.article.extraList != null) {
                            for (IssueSummary issue : card.article.sectionItems) {
                                if (articlesMap.containsKey(issue.getIssueId())) {
                                    final Article article = articlesMap.get(issue.getIssueId());
                                    // The same parsed Article object is added for every matching
                                    // issue, so setHomeSection leaves it with the section of the
                                    // last match on every list that holds it.
                                    if (article != null) {
                                        article.setHomeSection(issue.getSection());
                                        card.article.extraList.add(article);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return items;
    }
}
