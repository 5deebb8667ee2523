/*
 * Builds the REST calls for collections: removing an article's collections, loading the current
 * user's collections, loading a named user's collections, and building the JSON body that lists
 * selected collection ids. The two loads turn errors into a fallback value instead of failing.
 */
package app.api;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.di.providers.SubscriptionTask;

import java.net.URLEncoder;
import java.util.Set;
import io.reactivex.Single;
import io.reactivex.Completable;

public final class CollectionsApi {
    public static Completable getArticleCollections(Service service, String articleId) {
        String apiQuery = "v1/articles/%s/collections/";
        // Sends a DELETE to v1/articles/{id}/collections/ and runs SubscriptionTask only after it
        // succeeds.
        return Completable.fromSingle(new RestRequest(service, String.format(apiQuery, new Object[]{articleId})).delete()).doOnComplete(new SubscriptionTask(articleId, 1));
    }

    public static Single<JsonElement> getCollections(Service service) {
        return new RestRequest(service, "collections/").get().map(CollectionsParser.INSTANCE).onErrorReturn(EmptyResultMapper.emptyArrayMapper);
    }

    public static Single<JsonElement> getUserCollections(Service service, String username) {
        // URLEncoder turns spaces into '+', so they are changed to %20 for the path. A literal '+'
        // was already encoded as %2B and is left untouched; for example, "a b" becomes "a%20b".
        RestRequest request = new RestRequest(service, "user/" + URLEncoder.encode(username).replace("+", "%20") + "/collections");
        request.anonymous = true;
        return request.get().map(ItemsExtractor.INSTANCE).onErrorReturn(EmptyArrayOnError.INSTANCE);
    }

    @NonNull
    public static JsonObject buildCollectionsJson(Set<String> selectedCollectionsIds) {
        JsonObject json = new JsonObject();
        // Both branches yield a "collections" array. For example, {"a","b"} gives
        // {"collections":[{"id":"a"},{"id":"b"}]} in set iteration order, and an empty set gives
        // {"collections":[]}.
        if (selectedCollectionsIds.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (String each : selectedCollectionsIds) {
                JsonObject col = new JsonObject();
                col.addProperty("id", each);
                jsonArray.add(col);
            }
            json.add("collections", jsonArray);
        } else {
            json.add("collections", new JsonArray());
        }
        return json;
    }
}
