/*
 * Declares a large set of abstract settings accessors with no default bodies, so every implementer
 * must supply each one. Most are boolean queries; the rest are setters, int getters, String and
 * List getters, a File cache directory and no-argument void methods such as refresh, apply, onLoad
 * and onSave.
 */
package app.sync;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SettingsStore {
    @NotNull List<String> getHistory();

    boolean isTabletLayout();

    boolean isCompact();

    void clearCache();

    boolean isLoggedIn();

    void setCompact(boolean value);

    boolean isReady();

    boolean isCrashReportOn();

    void setTextScale(int value);

    boolean isFirstLaunch();

    boolean isEnabledForAll();

    boolean isMuted();

    boolean isSaved();

    boolean isDownloadEnabled();

    void setPageCount(int count);

    void setRetryCount(int value);

    @NotNull String getAccountToken();

    int getIndex();

    boolean isDirty();

    boolean isOfflineMode();

    boolean isOnline();

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isLandscape();

    boolean isPremium();

    boolean isExpired();

    boolean isWifiOnly();

    boolean isDebugEnabled();

    boolean isPinned();

    boolean isTrial();

    void refresh();

    int getScale();

    void resetDefaults();

    void setVisible(boolean visible);

    void onSave();

    void setCacheDir(File cacheDir);

    boolean isAnalyticsOn();

    void setUserId(@NotNull String id);

    void putString(@NotNull String name, @NotNull String value);

    void setPinned(boolean pinned);

    void clearPrefs();

    void setWifiOnly(boolean wifiOnly);

    @NotNull String getThemeName();

    boolean isSyncEnabled();

    @NotNull String getCountryCode();

    boolean isAvailable();

    void setEnabledForAll(boolean enabled);

    boolean isRtl();

    void onLoad();

    void apply();

    boolean isVisible();

    int getVersionCode();

    void setDownloadEnabled(boolean downloadEnabled);

    void setIndex(int index);

    File getCacheDir();

    boolean isNotificationsEnabled();

    @NotNull String getLanguage();

    void clearHistory();

    boolean isLocked();

    boolean isPrivate();

    boolean isHighlighted();

    void setSyncEnabled(boolean enabled);

    boolean isDebugMode();

    void setOfflineMode(boolean offlineMode);

    int getRetryCount();

    int getPageCount();

    void setTabletLayout(boolean tabletLayout);

    @NotNull List<String> getRecentIds();
}
