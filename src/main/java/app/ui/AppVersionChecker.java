/*
 * Lazily creates one shared instance whose constructor injects the settings and resets the stored
 * version state when the app version has changed. The saved preference holds a version before a
 * '|' separator. A missing or empty value, or a version unlike the current one, triggers
 * resetVersionState.
 */
package app.ui;

import android.text.TextUtils;

import app.analytics.AnalyticsTracker;
import app.config2.UserSettings;
import app.util.DateFormats;
import app.di2.AppComponent2;
import app.di2.Injector;

import java.text.SimpleDateFormat;

public final class AppVersionChecker {

    public static volatile AppVersionChecker instance;

    public long lastCheckTime;
    public int retryCount;

    public AnalyticsTracker versionHelper;

    public UserSettings settings;

    public AppVersionChecker() {

        AppComponent2.getInstance();

        // Injection must run before settings is read below, or settings would still be null.
        Injector.component.inject(this);

        String currentVersionSavedTime = settings.preferences.getString("current_version_installed_time", null);

        SimpleDateFormat dateFormat = DateFormats.DEFAULT_FORMAT;

        if (!TextUtils.isEmpty(currentVersionSavedTime)) {
            // For a stored value "5.1|x", the part compared is "5.1"; a value with no '|' is
            // compared whole.
            String[] split = currentVersionSavedTime.split("\\|");
            if (!settings.appInfo.currentVersion.equals(split[0])) {
                settings.resetVersionState();
            }
        } else {
            settings.resetVersionState();
        }
    }

    public static AppVersionChecker getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile field lets only the first caller construct
            // the instance.
            synchronized (AppVersionChecker.class) {
                if (instance == null) {
                    instance = new AppVersionChecker();
                }
            }
        }

        return instance;
    }
}
