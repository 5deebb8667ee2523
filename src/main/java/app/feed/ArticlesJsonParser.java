/*
 * Maps a JSON response to a list of articles, as an RxJava Function. It accepts a bare array or an
 * object that holds one. The shared INSTANCE has no state.
 */
package app.feed;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import app.article.model.Article;
import app.article.parser.ArticleParser;
import app.json.JsonResponse;
import app.logging.ErrorLogger;
import io.reactivex.functions.Function;

/**
 * Parses the articles of a v1/articles response ({"Articles": [...]}). An entry that fails to parse
 * is logged and left out.
 */
public final class ArticlesJsonParser implements Function<JsonElement, List<Article>> {
    public static final ArticlesJsonParser INSTANCE = new ArticlesJsonParser();

    @Override
    public List<Article> apply(JsonElement response) {
        List<Article> articles = new ArrayList<>();
        // The array is looked up under either key spelling.
        JsonElement array = response.isJsonArray() ? response : JsonResponse.getElement(response, "Articles", "articles");
        if (array == null || !array.isJsonArray()) {
            // A missing or non-array value gives an empty list, not an error.
            return articles;
        }
        for (JsonElement element : array.getAsJsonArray()) {
            // getAsJsonObject throws for non-object entries. The catch covers that too, so one bad
            // entry never drops the rest.
            try {
                Article article = ArticleParser.parse(element.getAsJsonObject());
                // A null from the parser is skipped without logging.
                if (article != null) {
                    articles.add(article);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return articles;
    }
}
