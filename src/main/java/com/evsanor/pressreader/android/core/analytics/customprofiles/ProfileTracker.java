package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Map;

import app.article.model.Issue;
import kotlin.Pair;
import timber.log.Timber;

/**
 * Tracks the events of one analytic profile. The profile maps event names ("issue.open",
 * "article.detailed", ...) to patterns; an event is sent by filling the pattern's placeholders
 * ({cid}, {date}, {issueId} and the one passed with the event) and handing the result to the
 * profile's tracker.
 */
public final class ProfileTracker {

    /** Profiles whose values are sent to a Google Analytics property. */
    public static final int TYPE_GOOGLE_ANALYTICS = 1;

    public final AnalyticProfile profile;
    public final Tracker tracker;

    public ProfileTracker(AnalyticProfile profile) {
        this.profile = profile;
        this.tracker = createTracker(profile);
    }

    private static Tracker createTracker(AnalyticProfile profile) {
        if (profile.type == TYPE_GOOGLE_ANALYTICS) {
            // No analytics SDK is bundled: the values are only logged.
            return data -> Timber.tag("Analytic").d("%s: %s", profile.trackerID, data);
        }
        return new HttpTracker();
    }

    /** The event's pattern with its placeholders filled, or null when the profile has no such event. */
    public String buildEvent(String event, Issue issue, Pair<String, String> extra) {
        if (profile.config == null) {
            return null;
        }
        String pattern = profile.config.events.get(event);
        if (TextUtils.isEmpty(pattern)) {
            return null;
        }
        String result = pattern;
        if (issue != null) {
            result = replace(result, "{cid}", issue.getCatalogId());
            result = replace(result, "{date}", issue.getDateString());
            result = replace(result, "{issueId}", issue.issueId);
        }
        if (extra != null) {
            result = replace(result, extra.getFirst(), extra.getSecond());
        }
        return result;
    }

    public void trackEvent(String event, Issue issue, Pair<String, String> extra) {
        String data = buildEvent(event, issue, extra);
        if (data != null) {
            tracker.track(data);
        }
    }

    public void trackEvent(String event, Map<String, String> values) {
        if (profile.config == null || profile.config.events.get(event) == null) {
            return;
        }
        String result = profile.config.events.get(event);
        for (Map.Entry<String, String> value : values.entrySet()) {
            result = replace(result, value.getKey(), value.getValue());
        }
        tracker.track(result);
    }

    @SuppressWarnings("deprecation")
    private static String replace(String pattern, String key, String value) {
        if (key == null || !pattern.contains(key)) {
            return pattern;
        }
        return pattern.replace(key, value == null ? "" : URLEncoder.encode(value));
    }
}
