package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The user's choices, kept in the app's preferences file (named after the app). The public
 * fields mirror preference values; {@link #update()} reads them again after the preferences were
 * written elsewhere. Writers edit {@link #preferences} directly and set the mirrored field.
 */
public class UserSettings {

    /** Version of the installed app, as used for the "version changed" checks. */
    public static final class AppInfo {
        public final String versionName;
        public final long versionCode;
        /** Version name and code, e.g. "6.6.1.240101". */
        public final String currentVersion;

        AppInfo(String versionName, long versionCode) {
            this.versionName = versionName == null ? "" : versionName;
            this.versionCode = versionCode;
            this.currentVersion = this.versionName + "." + versionCode;
        }
    }

    public static final String KEY_TEXT_SCALE = "text_view_scale_native";
    public static final String KEY_SMART_FLOW = "smart_flow";
    public static final String KEY_SMART_ZOOM = "smart_zoom";
    public static final String KEY_FULL_SCREEN = "full_screen";
    public static final String KEY_HIGHLIGHT_FULL_SCREEN = "show_highlight_full_screen";
    public static final String KEY_SINGLE_TAP_ZOOM = "single_tap_zoom";
    public static final String KEY_SINGLE_PAGE = "force_single_page";
    public static final String KEY_SINGLE_PAGE_CID = "force_single_page_mode_cid";
    public static final String KEY_DOUBLE_PAGE_CID = "force_double_page_mode_cid";
    public static final String KEY_THEME_MODE = "theme_mode";
    public static final String KEY_SCREEN_TIMEOUT = "screen_timeout";
    public static final String KEY_TAP_MODE = "tap_mode";
    public static final String KEY_HIDE_TOOLBARS = "hide_toolbars";
    public static final String KEY_SHOW_PAGES = "show_pages";
    public static final String KEY_FIT_WIDTH_CID = "fit_width_cid";
    public static final String KEY_WIFI_ONLY = "download_wifi_only";
    public static final String KEY_SYNC = "library_sync";
    public static final String KEY_INTERNAL_STORAGE = "internal_storage_allowed";
    public static final String KEY_RADIO = "radio_enabled";
    public static final String KEY_AUTO_DOWNLOAD = "auto_download";
    public static final String KEY_MAX_ITEMS_PER_CATALOG = "max_items_per_catalog";
    public static final String KEY_STORAGE_DIR = "storage_dir";
    public static final String KEY_HOME_FEED_TOKEN = "last_home_feed_token";
    public static final String KEY_REQUEST_USER_INFO = "request_user_info";
    public static final String KEY_SHOWN_SCREENS = "shown_screens";
    public static final String KEY_TIPS = "tips_shown";
    public static final String KEY_AUTO_DELIVERY = "auto_delivery_enabled";
    public static final String KEY_AUTO_DELIVERY_NOTIFIED = "auto_delivery_notified";
    public static final String KEY_VERSION = "current_version_installed_time";

    private final Context context;
    /** The app's own preferences. */
    public final SharedPreferences preferences;
    /** The device-wide default preferences of the app (screen lock and other system settings). */
    public final SharedPreferences globalPrefs;
    public final SleepTimerSettings sleepSettings;
    public final AppInfo appInfo;

    public boolean fullScreen;
    public boolean showHighlightFullScreen;
    public boolean singleTapZoom;
    public int themeMode;
    /** Minutes without interaction before the reader lets the screen turn off; 0 = never. */
    public int screenTimeout;
    public int tapMode;
    /** The reader's toolbars are hidden. */
    public boolean hideToolbars;
    /** The page slider shows page thumbnails. */
    public boolean showPagesEnabled;
    /** Where issues are stored. */
    public File storageDir;
    /** The user's standing with the current service, as last known (inactive until loaded). */
    public account.UserProfile profile = new account.UserProfile(false, false);

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public UserSettings(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences(AppConfiguration.appName, Context.MODE_PRIVATE);
        this.globalPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.sleepSettings = new SleepTimerSettings(preferences);
        this.appInfo = readAppInfo(this.context);
        update();
    }

    private static AppInfo readAppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
            return new AppInfo(info.versionName, code);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return new AppInfo("", 0);
        }
    }

    /** Reads the mirrored fields from the preferences again. */
    public void update() {
        fullScreen = preferences.getBoolean(KEY_FULL_SCREEN, false);
        showHighlightFullScreen = preferences.getBoolean(KEY_HIGHLIGHT_FULL_SCREEN, true);
        singleTapZoom = preferences.getBoolean(KEY_SINGLE_TAP_ZOOM, false);
        themeMode = preferences.getInt(KEY_THEME_MODE, 0);
        screenTimeout = preferences.getInt(KEY_SCREEN_TIMEOUT, 0);
        tapMode = preferences.getInt(KEY_TAP_MODE, 0);
        hideToolbars = preferences.getBoolean(KEY_HIDE_TOOLBARS, false);
        showPagesEnabled = preferences.getBoolean(KEY_SHOW_PAGES, true);
        String dir = preferences.getString(KEY_STORAGE_DIR, null);
        storageDir = !TextUtils.isEmpty(dir) ? new File(dir) : new File(context.getFilesDir(), "issues");
        sleepSettings.update();
    }

    public boolean isSmartFlowEnabled() {
        return preferences.getBoolean(KEY_SMART_FLOW, true);
    }

    public boolean isSmartZoomEnabled() {
        return preferences.getBoolean(KEY_SMART_ZOOM, true);
    }

    public boolean isSinglePageForced() {
        return preferences.getBoolean(KEY_SINGLE_PAGE, false);
    }

    /** Single page for this title: its own choice when made, else the general setting. */
    public boolean isSinglePageForced(String cid) {
        String key = KEY_SINGLE_PAGE_CID + cid;
        return preferences.contains(key) ? preferences.getBoolean(key, false) : isSinglePageForced();
    }

    /** The reader shows this title's pages fit to the screen width. */
    public boolean isFitWidth(String cid) {
        return preferences.getBoolean(KEY_FIT_WIDTH_CID + cid, false);
    }

    public void setFitWidth(String cid, boolean on) {
        preferences.edit().putBoolean(KEY_FIT_WIDTH_CID + cid, on).apply();
    }

    /** Two pages side by side for this title (or not). */
    public void setDoublePageMode(String cid, boolean on) {
        preferences.edit().putBoolean(KEY_DOUBLE_PAGE_CID + cid, on).apply();
    }

    /** One full page at a time for this title (or not). */
    public void setFullPageMode(String cid, boolean on) {
        preferences.edit().putBoolean(KEY_SINGLE_PAGE_CID + cid, on).apply();
    }

    /** Text size steps away from the default size, from -3 to 3. */
    public int getTextScale() {
        return preferences.getInt(KEY_TEXT_SCALE, 0);
    }

    /** My Library syncs with the service in the background (the sync job). */
    public boolean isSyncEnabled() {
        return preferences.getBoolean(KEY_SYNC, true);
    }

    public boolean isWifiOnlyDownload() {
        return preferences.getBoolean(KEY_WIFI_ONLY, false);
    }

    /** Issues may be stored in internal memory when no external storage is usable. */
    public boolean isInternalStorageAllowed() {
        return preferences.getBoolean(KEY_INTERNAL_STORAGE, true);
    }

    public void setInternalStorageAllowed(boolean allowed) {
        preferences.edit().putBoolean(KEY_INTERNAL_STORAGE, allowed).apply();
    }

    /**
     * Downloads of library issues are left to the background sync, which starts them by itself
     * (the issue is queued), rather than run at once; off unless the user turns it on.
     */
    public boolean isAutoDownloadEnabled() {
        return preferences.getBoolean(KEY_AUTO_DOWNLOAD, false);
    }

    /** The user keeps the app to its own content: the online book store is left out. */
    public boolean isRestricted() {
        return preferences.getBoolean("restricted_mode", false);
    }

    public boolean isRadioEnabled() {
        return preferences.getBoolean(KEY_RADIO, true);
    }

    /** Most issues of one title kept in My Library; 0 = no limit. */
    public int getMaxItemsPerCatalog() {
        return preferences.getInt(KEY_MAX_ITEMS_PER_CATALOG, 0);
    }

    public void setStorageDir(File dir) {
        storageDir = dir;
        preferences.edit().putString(KEY_STORAGE_DIR, dir == null ? null : dir.getPath()).apply();
    }

    public String getLastHomeFeedToken() {
        return preferences.getString(KEY_HOME_FEED_TOKEN, null);
    }

    public void setLastHomeFeedToken(String token) {
        preferences.edit().putString(KEY_HOME_FEED_TOKEN, token).apply();
    }

    /** Whether the app should ask the user for profile details after an order. */
    public boolean isRequestUserInfo() {
        return preferences.getBoolean(KEY_REQUEST_USER_INFO, true);
    }

    public void setRequestUserInfo(boolean request) {
        preferences.edit().putBoolean(KEY_REQUEST_USER_INFO, request).apply();
    }

    /** Whether the screen with this name was shown once already; marks it shown. */
    public boolean isScreenShown(String screen) {
        Set<String> shown = new HashSet<>(preferences.getStringSet(KEY_SHOWN_SCREENS, new HashSet<>()));
        boolean wasShown = !shown.add(screen);
        if (!wasShown) {
            preferences.edit().putStringSet(KEY_SHOWN_SCREENS, shown).apply();
        }
        return wasShown;
    }

    /** Marks tips as shown; tips already shown are skipped. Returns the tips still to show. */
    public String[] addTips(String[] tips, String[] keys) {
        Set<String> shown = new HashSet<>(preferences.getStringSet(KEY_TIPS, new HashSet<>()));
        java.util.List<String> fresh = new java.util.ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            if (shown.add(keys[i]) && tips != null && i < tips.length) {
                fresh.add(tips[i]);
            }
        }
        preferences.edit().putStringSet(KEY_TIPS, shown).apply();
        return fresh.toArray(new String[0]);
    }

    /** Auto-delivery of subscribed titles: on or off, and whether the user was told about it. */
    public void setIxnoTor(boolean enabled, boolean notified) {
        preferences.edit().putBoolean(KEY_AUTO_DELIVERY, enabled)
                .putBoolean(KEY_AUTO_DELIVERY_NOTIFIED, notified).apply();
    }

    public boolean isIxnoTorEnabled() {
        return preferences.getBoolean(KEY_AUTO_DELIVERY, false);
    }

    /**
     * Forgets what was remembered for the previously installed version (shown tips and screens)
     * and stores the current version with the time of installation.
     */
    public void resetVersionState() {
        preferences.edit()
                .remove(KEY_TIPS)
                .remove(KEY_SHOWN_SCREENS)
                .putString(KEY_VERSION, appInfo.currentVersion + "|" + System.currentTimeMillis())
                .apply();
    }

    /** Labels of the sleep postpone choices, in the order of SleepTimerSettings.POSTPONE_OPTIONS. */
    public CharSequence[] getPostponeItems() {
        long[] options = SleepTimerSettings.POSTPONE_OPTIONS;
        CharSequence[] items = new CharSequence[options.length];
        for (int i = 0; i < options.length; i++) {
            items[i] = String.format(Locale.getDefault(), "%d min", options[i] / 60_000L);
        }
        return items;
    }

    /** Index of the chosen postpone time in POSTPONE_OPTIONS (0 when it is not one of them). */
    public int getPostponeSelection() {
        long chosen = sleepSettings.postponeSleep;
        long[] options = SleepTimerSettings.POSTPONE_OPTIONS;
        for (int i = 0; i < options.length; i++) {
            if (options[i] == chosen) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "UserSettings" + Arrays.asList(fullScreen, themeMode, screenTimeout, tapMode, storageDir);
    }
}
