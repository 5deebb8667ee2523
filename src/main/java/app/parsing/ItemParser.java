package app.parsing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.article.model.Article;
import app.article.parser.ArticleParser;
import app.feed.items.ArticleCardModel;
import app.feed.items.ArticleItem;
import app.feed.items.Placeholder;
import app.json.JsonResponse;

/**
 * Turns one entry of a feed page into a feed item. Entries carry their id, type and data under
 * capitalised or lower-case keys; type 1 is an article whose data is the article json.
 */
public class ItemParser {
    public static final int TYPE_ARTICLE = 1;

    /**
     * Returns null for entries this app does not show, so callers drop them. An article entry
     * without data becomes a Placeholder when placeholders are asked for, and is dropped otherwise.
     */
    public ArticleItem parse(JsonObject json, boolean placeholders) {
        JsonElement typeElement = JsonResponse.getElement(json, "Type", "type");
        int type = typeElement != null && !typeElement.isJsonNull() ? typeElement.getAsInt() : TYPE_ARTICLE;
        if (type != TYPE_ARTICLE) {
            return null;
        }
        JsonObject data = JsonResponse.getObject(json, "Data", "data");
        if (data == null) {
            if (!placeholders) {
                return null;
            }
            String id = JsonResponse.firstString(json, null, "Id", "id");
            return new Placeholder(new Placeholder.Payload(id, type, json));
        }
        Article article = ArticleParser.parse(data);
        return article != null ? new ArticleCardModel(article) : null;
    }
}
