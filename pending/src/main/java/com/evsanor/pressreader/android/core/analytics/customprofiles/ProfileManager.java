package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.api.JsonConverter;
import app.api.ProfileConverter;
import app.article.model.Issue;
import app.fallback.ErrorFallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import hq.r_2;

import up.u;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Resolves analytic profiles through an in-memory layer and a shared-preferences layer that
 * survives restarts.
 */
public final class ProfileManager {
    public final PreferenceCache<String, List<AnalyticProfile>> issueCache;
    public final PreferenceCache<String, AnalyticProfile> profileCache;
    public final MemoryCache<String, AnalyticProfile> issueMemoryCache = new MemoryCache<>();
        public final MemoryCache<String, ProfileTracker> profileMemoryCache = new MemoryCache<>();

    /**
     * Reads try lruCache first and then the "AnalyticProfiles" preferences, where each value is
     * stored as Gson JSON under its own key.
     */
    public static final class PreferenceCache<K extends String, V> implements Cache<K, V> {

        public final w.g_2<K, V> lruCache = new w.g_2<>(50);
        public final Context context;
        public final Type type;

        public PreferenceCache(Context context, Type type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public V get(K key) {
            V result = lruCache.c(key);
            if (result == null) {
                SharedPreferences sp = context.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE);
                String json = sp.getString(key, null);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // JSON that cannot be parsed is logged and treated as a miss, so a corrupt
                        // entry yields null instead of throwing.
                        result = new Gson().fromJson(json, type);
                    } catch (Exception error) {
                        gw.a_2.a_3 logger = gw.a_2.a;
                        logger.o("Analytic");
                        logger.l(error);
                    }
                }
                // Only non-null results go into lruCache, so a missing key is looked up in
                // preferences again on every call.
                if (result != null) {
                    lruCache.d(key, result);
                }
            }
            return result;
        }

        @Override
        public void put(K key, V value) {
            lruCache.d(key, value);

            Gson gson = new Gson();
            String json = gson.toJson(value);
            SharedPreferences.Editor editor = context.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE).edit();
            // apply() writes in the background, but lruCache already holds the value, so reads in
            // this process see it at once.
            editor.putString(key, json).apply();
        }
    }

    public static final class MemoryCache<K, V> implements Cache<K, V> {
        public w.g_2<K, V> lruCache = new w.g_2<>(50);

        @Override
        public V get(K key) {
            return lruCache.c(key);
        }

        @Override
        public void put(K key, V value) {
            lruCache.d(key, value);
        }
    }

    public interface Cache<K, V> {
        V get(K key);
        void put(K key, V value);
    }

    public ProfileManager(Context context) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson rebuilds
        // AnalyticProfile items rather than plain maps.
        Type listType = new TypeToken<List<AnalyticProfile>>() {

        }.getType();
        this.issueCache = new PreferenceCache<>(context, listType);
        this.profileCache = new PreferenceCache<>(context, AnalyticProfile.class);
    }

    /**
     * A tracker or profile is used only when its version is at least the requested one; older
     * entries lead to a network fetch.
     */
    public final u<ProfileTracker> getProfile(String id, long version, Cache<String, AnalyticProfile> cache) {

        ProfileTracker tracker = profileMemoryCache.get(id);
        if (tracker != null && tracker.profile.version >= version) {
            return u.r(tracker);
        }

        AnalyticProfile profile = cache.get(id);
        u profileObservable;
        if (profile != null && profile.version >= version) {
            profileObservable = u.r(profile);
        } else {
            Service service = ErrorFallback.getService();
            u response = new RestRequest(service,
                    "v1/analyticprofiles/" + URLEncoder.encode(id) + "/app").get();
            r_2 results = new r_2<>(response, ProfileConverter.PROFILE_CONVERTER);
            // Every fetched profile is written to the cache the caller passed in, not necessarily
            // profileCache.
            xp.e_2<AnalyticProfile> saveToCache = fetched -> cache.put(id, fetched);
            profileObservable = new hq.k_2<>(results, saveToCache);
            if (profile != null) {
                profileObservable.w(profile);
            }
        }

        return new r_2<>(profileObservable, ProfileMapper.INSTANCE);
    }

    public final u<List<AnalyticProfile>> getIssueProfiles(Issue issue) {
        // The cache key is catalog id and date string joined by "/"; the request URL uses the
        // yyyyMMdd form instead.
        String cid = issue.getCatalogId() + "/" + issue.getDateString();
        List<AnalyticProfile> profile = issueCache.get(cid);
        if (profile == null) {

            Service service = ErrorFallback.getService();
            String escapedId = URLEncoder.encode(issue.getCatalogId());
            Date dt = issue.getDate();
            // Locale.US keeps the output as eight ASCII digits whatever the device locale.
            DateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
            u response = new RestRequest(service,
                    "v1/analyticprofiles/issues/" + escapedId + "/" + sdf.format(dt)).get();
            r_2 results =
                    new r_2<>(response, JsonConverter.LIST_CONVERTER);

            u observable = new hq.k_2<>(results, new IssueProfilesConsumer(this, cid));

            if (profile != null) {
                observable.w(profile);
            } else {
                observable.w(new ArrayList<>());
            }

            return observable;
        }

        // A cached list is returned without any version check, so once stored, an issue's profiles
        // are not fetched again here.
        return u.r(profile);
    }
}
