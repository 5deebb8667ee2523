package app.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.article.model.Article;

/**
 * The JSON form of an article the web text view works with: the article's own JSON (as it came
 * from the server) with its display id, issue id and language set, or just those when the
 * article has no JSON.
 */
public final class ArticleJsonEncoder {

    private ArticleJsonEncoder() {
    }

    public static String encode(Article article) {
        JsonObject json;
        JsonElement data = article.jsonData;
        if (data != null && data.isJsonObject()) {
            json = data.getAsJsonObject().deepCopy();
        } else {
            json = new JsonObject();
            json.addProperty("Title", article.defaultTitle);
        }
        json.addProperty("Id", article.getDisplayId());
        if (article.issue != null) {
            json.addProperty("IssueId", article.issue.getId2());
        }
        if (article.language != null) {
            json.addProperty("Language", article.language);
        }
        return json.toString();
    }
}
