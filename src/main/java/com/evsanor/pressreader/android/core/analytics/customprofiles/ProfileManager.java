/*
 * Loads analytics profiles from the REST service and caches them. Two caches persist JSON in one
 * private preferences file behind a 50-entry LRU, so keys from both share one namespace.
 * getProfile tries the tracker memory cache, then the caller's cache, then the network, accepting
 * a cached copy only when its version is at least the one asked for. getIssueProfiles keys issue
 * lists by catalog id and date string and turns a failed request into an empty list.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import timber.log.Timber;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.api.JsonConverter;
import app.api.ProfileConverter;
import app.article.model.Issue;
import app.fallback.ErrorFallback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import androidx.collection.LruCache;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ProfileManager {
    public final PreferenceCache<String, List<AnalyticProfile>> issueCache;
    public final PreferenceCache<String, AnalyticProfile> profileCache;
    public final MemoryCache<String, AnalyticProfile> issueMemoryCache = new MemoryCache<>();
        public final MemoryCache<String, ProfileTracker> profileMemoryCache = new MemoryCache<>();

    public static final class PreferenceCache<K extends String, V> implements Cache<K, V> {

        /**
         * Holds up to 50 values; a miss falls through to SharedPreferences.
         */
        public final LruCache<K, V> lruCache = new LruCache<>(50);
        public final Context context;
        public final Type type;

        public PreferenceCache(Context context, Type type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public V get(K key) {
            V result = lruCache.get(key);
            if (result == null) {
                SharedPreferences sp = context.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE);
                String json = sp.getString(key, null);
                // A missing or empty stored string counts as absent; JSON that fails to parse is
                // logged and yields null.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        result = new Gson().fromJson(json, type);
                    } catch (Exception error) {
                        Timber.Forest logger = Timber.Forest;
                        logger.tag("Analytic");
                        logger.e(error);
                    }
                }
                // Only found values enter the LRU, so an absent key is read from preferences again
                // on each call.
                if (result != null) {
                    lruCache.put(key, result);
                }
            }
            return result;
        }

        @Override
        public void put(K key, V value) {
            // The LRU is updated at once while apply writes the preference in the background.
            lruCache.put(key, value);

            Gson gson = new Gson();
            String json = gson.toJson(value);
            SharedPreferences.Editor editor = context.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE).edit();
            editor.putString(key, json).apply();
        }
    }

    public static final class MemoryCache<K, V> implements Cache<K, V> {
        public LruCache<K, V> lruCache = new LruCache<>(50);

        @Override
        public V get(K key) {
            return lruCache.get(key);
        }

        @Override
        public void put(K key, V value) {
            lruCache.put(key, value);
        }
    }

    public interface Cache<K, V> {
        V get(K key);
        void put(K key, V value);
    }

    public ProfileManager(Context context) {
        // The anonymous TypeToken keeps the List<AnalyticProfile> element type so Gson rebuilds
        // typed profiles rather than plain maps.
        Type listType = new TypeToken<List<AnalyticProfile>>() {

        }.getType();
        this.issueCache = new PreferenceCache<>(context, listType);
        this.profileCache = new PreferenceCache<>(context, AnalyticProfile.class);
    }

    public final Single<ProfileTracker> getProfile(String id, long version, Cache<String, AnalyticProfile> cache) {

        ProfileTracker tracker = profileMemoryCache.get(id);
        // A cached tracker is reused only when its version is at least the requested one; with
        // cached version 3, a request for 2 returns it and a request for 4 goes on.
        if (tracker != null && tracker.profile.version >= version) {
            return Single.just(tracker);
        }

        AnalyticProfile profile = cache.get(id);
        Single<AnalyticProfile> profileObservable;
        if (profile != null && profile.version >= version) {
            profileObservable = Single.just(profile);
        } else {
            Service service = ErrorFallback.getService();
            Single<JsonElement> response = new RestRequest(service,
                    "v1/analyticprofiles/" + URLEncoder.encode(id) + "/app").get();
            Single<AnalyticProfile> results = response.map(json -> (AnalyticProfile) ProfileConverter.PROFILE_CONVERTER.apply(json));
            Consumer<AnalyticProfile> saveToCache = fetched -> cache.put(id, fetched);
            // A fetched profile is written to the caller's cache only after it arrives.
            profileObservable = results.doOnSuccess(saveToCache);
            if (profile != null) {
                // If the request fails, the older cached profile is returned; without one, the
                // error reaches the subscriber.
                profileObservable = profileObservable.onErrorReturnItem(profile);
            }
        }

        // Every path ends by wrapping the profile in a new ProfileTracker.
        return profileObservable.map(ProfileMapper.INSTANCE);
    }

    public final Single<List<AnalyticProfile>> getIssueProfiles(Issue issue) {
        String cid = issue.getCatalogId() + "/" + issue.getDateString();
        List<AnalyticProfile> profile = issueCache.get(cid);
        if (profile == null) {

            Service service = ErrorFallback.getService();
            String escapedId = URLEncoder.encode(issue.getCatalogId());
            Date dt = issue.getDate();
            // The date goes into the path as eight digits, year then month then day, formatted in
            // the US locale.
            DateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Single<JsonElement> response = new RestRequest(service,
                    "v1/analyticprofiles/issues/" + escapedId + "/" + sdf.format(dt)).get();
            @SuppressWarnings("unchecked")
            Single<List<AnalyticProfile>> results =
                    response.map(json -> (List<AnalyticProfile>) JsonConverter.LIST_CONVERTER.apply(json));

            // A successful list is saved to the persistent issue cache under the same key read
            // above.
            Single<List<AnalyticProfile>> observable = results.doOnSuccess(new IssueProfilesConsumer(this, cid));

            if (profile != null) {
                observable = observable.onErrorReturnItem(profile);
            } else {
                observable = observable.onErrorReturnItem(new ArrayList<>());
            }

            return observable;
        }

        // A cached list, even an empty one, is served without a request.
        return Single.just(profile);
    }
}
