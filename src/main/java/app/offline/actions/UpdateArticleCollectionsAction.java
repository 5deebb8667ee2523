/*
 * Queues one article's complete set of collections as an offline action keyed by the article id.
 */
package app.offline.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import java.util.Set;

/**
 * Puts an article into exactly the given collections (PUT v1/articles/{id}/collections/).
 */
public class UpdateArticleCollectionsAction extends OfflineAction {
    public static final int TYPE = 7;

    public final String articleId;
    public final Set<Collection> collections;

    public UpdateArticleCollectionsAction(String articleId, Set<Collection> collections) {
        this.articleId = articleId;
        this.collections = collections;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public String getKey() {
        return articleId;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("articleId", articleId);
        JsonArray ids = new JsonArray();
        // The payload holds the article id and a plain array of collection id strings.
        // OfflineActionsSender reads that array back as "collections" and rebuilds each Collection
        // from its id alone.
        for (String id : Collection.getIds(collections)) {
            ids.add(id);
        }
        json.add("collections", ids);
        return json;
    }
}
