package comments;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import app.article.model.Article;

/**
 * A page set: a group of pages of an issue (usually a spread) that is commented on, shared and
 * bookmarked as one item. The service gives its id, its page numbers, its owner and the
 * collections it is saved in; an article opened from it is kept in article.
 */
public class CommentContext {
    public String id;
    public String key;
    public String name;
    public String ownerId;
    public final Set<Integer> pages = new HashSet<>();
    public final Set<String> collectionIds = new HashSet<>();
    public Article article;

    public CommentContext() {
    }

    /** A page set object of v1/issues/{key}/pagesets: id, key, name, ownerId, pages, collections. */
    public CommentContext(JsonObject json) {
        id = string(json, "id");
        key = string(json, "key");
        name = string(json, "name");
        ownerId = string(json, "ownerId");
        JsonElement pageNumbers = json.get("pages");
        if (pageNumbers != null && pageNumbers.isJsonArray()) {
            for (JsonElement page : (JsonArray) pageNumbers) {
                pages.add(page.getAsInt());
            }
        }
        JsonElement collections = json.get("collections");
        if (collections != null && collections.isJsonArray()) {
            for (JsonElement collection : (JsonArray) collections) {
                collectionIds.add(collection.isJsonObject()
                        ? collection.getAsJsonObject().get("id").getAsString()
                        : collection.getAsString());
            }
        }
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : null;
    }

    /** Whether this page set covers exactly the given pages. */
    public boolean matchesPages(Set<Integer> pageNumbers) {
        return pageNumbers != null && pages.equals(pageNumbers);
    }

    /** Whether the page set is saved in any collection. */
    public boolean hasIds() {
        return !collectionIds.isEmpty();
    }

    public void setIds(Set<String> ids) {
        collectionIds.clear();
        if (ids != null) {
            collectionIds.addAll(ids);
        }
    }
}
