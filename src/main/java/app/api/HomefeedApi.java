/*
 * Makes home-feed REST calls against the service from ErrorFallback: a paged item fetch, a token
 * update sent with PUT, and a blocking preload fetch. getPreloadCached stores preload responses in
 * ResponseCache. Its cache key is the request url, with the body's hash appended when a body
 * exists. The cache read, the fetch and the cache write all run under LOCK, so concurrent callers
 * do not each fetch on a miss.
 */
package app.api;

import io.reactivex.Single;

import io.reactivex.Completable;

import app.fallback.ErrorFallback;
import app.logging.ErrorLogger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.Date;

/**
 * Home feed requests.
 */
public final class HomefeedApi {

    /**
     * Guards the check, fetch and store sequence in getPreloadCached; because the blocking network
     * call runs inside it, other callers wait until that call ends.
     */
    public static final Object LOCK = new Object();

    public static Single<JsonElement> getHomefeedItems(int direction, String token,
                                                     String injectArticleId, int itemsCount,
                                                     boolean appendRelatedStories) {
        RestRequest request = new RestRequest(ErrorFallback.getService(), "v1/homefeed/items");
        request.addQueryParameter("direction", String.valueOf(direction));
        request.addQueryParameter("token", token);
        request.addQueryParameter("limit", String.valueOf(itemsCount));
        request.addQueryParameter("include", Boolean.toString(appendRelatedStories));
        request.addQueryParameter("injectArticleId", injectArticleId);
        // A fixed field mask, which sets fewer bits than the Integer.MAX_VALUE mask sent by
        // ArticleRequests.getArticle.
        request.addQueryParameter("articleFields", Integer.toString(3439));
        return request.get();
    }

    /**
     * Loads the preload response, cached for 15 minutes under the request url.
     */
    public static JsonElement getPreloadCached(boolean forceReloadOnCacheMiss,
                                               Service service) {
        JsonElement response = null;
        // A null service or offline mode returns null without making any request.
        if (service != null && !service.isOfflineMode()) {
            RestRequest request = new RestRequest(service, "preload");
            String cacheKey;
            if (request.body == null) {
                cacheKey = request.buildUrl();
            } else {
                // Appending the body's hash gives requests to the same url with different bodies
                // separate cache entries.
                cacheKey = request.buildUrl() + request.body.hashCode();
            }
            if (cacheKey != null) {
                synchronized (LOCK) {
                    // When forceReloadOnCacheMiss is true, the cache is not read, so a fetch
                    // always happens; its result still replaces the cached entry.
                    if (!forceReloadOnCacheMiss) {
                        response = (JsonElement) ResponseCache.INSTANCE.get(cacheKey);
                    }
                    if (response == null) {
                        try {
                            // blockingGet blocks the calling thread; a failure is logged and
                            // leaves response null, so the method returns null and caches nothing.
                            response = request.get().blockingGet();
                        } catch (Throwable t) {
                            ErrorLogger.log(t);
                        }
                        if (response != null) {
                            // The stored expiry is an absolute epoch-millisecond time: the current
                            // time plus 900000 ms.
                            ResponseCache.INSTANCE.put(cacheKey, new Date().getTime() + 900000L, response);
                        }
                    }
                }
            }
        }
        return response;
    }


    /**
     * Sends the given home feed token.
     */
    public static Completable getHomefeedToken(String homefeedLastTime) {

        JsonObject jsonPayload = new JsonObject();
        // The body is a JSON object of the form {"token": value}; the PUT's response value is
        // dropped, and the Completable reports only completion or error.
        jsonPayload.addProperty("token", homefeedLastTime);

        RestRequest request = new RestRequest(ErrorFallback.getService(), "v1/homefeed/token");

        request.body = jsonPayload.toString();
        return Completable.fromSingle(request.put());
    }

}
