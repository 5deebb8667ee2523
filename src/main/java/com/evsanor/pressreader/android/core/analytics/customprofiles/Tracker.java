package com.evsanor.pressreader.android.core.analytics.customprofiles;

/**
 * Sends one tracking value (for an HTTP profile, the URL to request).
 */
public interface Tracker {
    void track(String data);
}
