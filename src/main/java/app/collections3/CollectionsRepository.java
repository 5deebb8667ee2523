/*
 * Keeps the user's collections between the server, a private JSON file named collections_cache,
 * and the offline action store. Online, collections come from the API. Offline, they fall back to
 * the cache file or an empty array. Single-collection edits go through updateCachedCollection,
 * which reads the whole file, applies a caller-supplied edit to the matching entry and rewrites
 * the file. Changes made offline are queued as offline actions, and an action id found by
 * queryActionId is reused for an update instead of an insert.
 */
package app.collections3;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.api.CollectionsApi;
import app.article.model.Article;
import app.di2.AppComponent2;
import events.EventBus;
import app.files.FileReadCallable;
import app.io.StreamUtils;
import app.json.JsonResponse;
import app.library3.TaskEventConsumer;
import app.offline.actions.OfflineAction;
import app.offline.actions.UpdateArticleCollectionsAction;
import app.offline.db.OfflineActionStore;
import app.reader.toolbar.LoginEvent;
import app.ui.NetworkUtils;
import app.ui.PipelineStep;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

public final class CollectionsRepository {
    public CollectionsRepository() {
        // Login events without a service are filtered out. The rest reach TaskEventConsumer on the
        // io scheduler.
        EventBus.INSTANCE.listen(LoginEvent.class).filter(event -> event.service != null).observeOn(Schedulers.io()).subscribe(new TaskEventConsumer(this, 1));
    }

    // A maxAge of 0 means the cached file never expires; an expired file is deleted.
    public static boolean isCacheValid(String str, long j) {
        // getFileStreamPath resolves the name inside the app's private files directory.
        File fileStreamPath = AppComponent2.getInstance().getAppContext().getFileStreamPath(str);
        if (fileStreamPath.exists()) {
            // With maxAge 3600000, a file last modified at time T stays valid until T plus 3600000
            // ms. At or after that instant the file is deleted and false is returned.
            if (j != 0 && fileStreamPath.lastModified() + j <= new Date().getTime()) {
                fileStreamPath.delete();
            } else {
                return true;
            }
        }
        // A missing file also yields false.
        return false;
    }

    // Online the article's collections are sent to the server, offline the change is queued as an offline action.
    public final Completable fetchCollections(Service service, Article article, Set<Collection> set) {
        if (NetworkUtils.notifyIfStateChanged()) {
            String displayTitle = article.getDisplayTitle();
            Set<String> ids = Collection.getIds(set);
            // With an empty id set nothing is PUT; the result comes from
            // CollectionsApi.getArticleCollections instead.
            if (ids.isEmpty()) {
                return CollectionsApi.getArticleCollections(service, displayTitle);
            }
            // Otherwise the id list is sent with a PUT to v1/articles/{title}/collections/, using
            // a body built by CollectionsApi.buildCollectionsJson.
            RestRequest restRequest = new RestRequest(service, String.format("v1/articles/%s/collections/", displayTitle));
            restRequest.body = CollectionsApi.buildCollectionsJson(ids).toString();
            return Completable.fromSingle(restRequest.put());
        }
        // Offline, the set is queued even when it is empty. The store lookup runs now, on the
        // calling thread.
        Single<Long> queryActionId = queryActionId(service, new UpdateArticleCollectionsAction(article.getDisplayTitle(), set));
        return Completable.fromSingle(queryActionId);
    }

    // Unsynced collections are matched by offline id, synced ones by server id.
    public final JsonArray updateCachedCollection(Collection collection, BiConsumer<JsonArray, JsonElement> biConsumer) throws Exception {
        // Parses the whole cache file. A missing file throws FileNotFoundException, and content
        // that is not an array fails in getAsJsonArray.
        JsonArray jsonArray = (new JsonParser().parse(StreamUtils.readText(AppComponent2.getInstance().getAppContext().openFileInput("collections_cache")).toString()).getAsJsonArray());
        JsonElement jsonElement = null;
        // TextUtils.isEmpty treats both a null and an empty id as unsynced.
        boolean isEmpty = TextUtils.isEmpty(collection.id);
        int i = 0;
        while (true) {
            if (i >= jsonArray.size()) {
                break;
            }
            JsonElement jsonElement2 = jsonArray.get(i);
            // Only the first match counts. For id "abc", the first entry whose id is "abc" is
            // taken. With no id and offlineId 7, the first entry whose offline_id is 7 is taken.
            if (isEmpty ? collection.offlineId.longValue() == JsonResponse.getLong(jsonElement2.getAsJsonObject(), "offline_id") : collection.id.equals(JsonResponse.getString(jsonElement2.getAsJsonObject(), "id"))) {
                jsonElement = jsonElement2;
                break;
            }
            i++;
        }
        // With no match the file is left untouched and the parsed array is returned unchanged.
        if (jsonElement != null) {
            biConsumer.accept(jsonArray, jsonElement);
            // The edit mutates the parsed array in place, so saving it rewrites the whole file
            // with the change.
            saveCollectionsCache(jsonArray);
        }
        return jsonArray;
    }

    /**
     * Online, collections come from CollectionsApi.getCollections and pass through PipelineStep on
     * success. Offline, the cache file is read at any age, and if it is absent an empty JSON array
     * is emitted.
     */
    public final Single<JsonElement> loadCollections(Service service) {
        if (NetworkUtils.notifyIfStateChanged()) {
            return CollectionsApi.getCollections(service).doOnSuccess(new PipelineStep(this, 1));
        }
        if (isCacheValid("collections_cache", 0)) {
            return Single.fromCallable(new FileReadCallable("collections_cache"));
        }
        return Single.just(JsonResponse.toJsonArray(new ArrayList()));
    }

    /**
     * Writes the element's JSON text to a private app file. Any failure, checked or not, reaches
     * the caller unchanged through rethrow.
     */
    public final void writeJson(JsonElement jsonElement, String str) throws FileNotFoundException {
        try {
            // The file is replaced, not appended to.
            FileOutputStream localOutputStream = AppComponent2.getInstance().getAppContext().openFileOutput(str, Context.MODE_PRIVATE);
            try {
                // getBytes() encodes with the platform default charset.
                localOutputStream.write(jsonElement.toString().getBytes());
            } finally {
                // Closing in finally releases the stream even when the write throws.
                localOutputStream.close();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Reads the action_id of the first row the store returns for this request and closes the
     * cursor. The insert or update is deferred to LoadActionCallable, so it runs only when the
     * returned Single is subscribed.
     */
    public final Single<Long> queryActionId(Service service, OfflineAction request) {
        Cursor cursor = OfflineActionStore.query(service, request);
        Long l = null;
        // A null cursor or an empty result leaves the id null, which leads to an insert.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("action_id");
                // A missing action_id column also leaves the id null.
                if (columnIndex >= 0) {
                    l = Long.valueOf(cursor.getLong(columnIndex));
                }
            }
            cursor.close();
        }
        return Single.fromCallable(new LoadActionCallable(l, service, request));
    }

    /**
     * Issues a GET to the same article collections path that fetchCollections sends its PUT to.
     */
    public final Single<JsonElement> fetchArticleCollections(Service service, String str) {
        return new RestRequest(service, String.format("v1/articles/%s/collections/", str)).get();
    }

    /**
     * Overwrites the file that updateCachedCollection parses and that loadCollections reads
     * offline.
     */
    public final void saveCollectionsCache(JsonElement jsonElement) throws FileNotFoundException {
        writeJson(jsonElement, "collections_cache");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable reach the caller with its own type, so
        // the declared return value is never produced.
        throw (T) thrown;
    }
}
