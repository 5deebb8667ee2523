/*
 * Base activity that keeps the screen on while the user is active and lets it turn off after an
 * idle timeout. It can also ask before a large download over mobile data and count started
 * activities to track foreground and background state. Touches and key presses update
 * lastTouchTime and call setKeepScreenOn, which sets the window flag and schedules idleCheck.
 * idleCheck clears the flag once the timeout has passed, or reschedules itself for the time that
 * is left. Only a NewspaperView has a non-zero idle timeout, so on other screens the screen stays
 * on only when the configuration asks for it.
 */
package app.newspaper.actions;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.NewspaperView;

import events.EventBus;
import app.di2.AppComponent2;
import display.DisplayUtils;
import app.library3.MyLibraryItem;
import app.logging.ErrorLogger;
import prefs.PreferenceUtils;
import app.ui.MainHandler;
import errors.ErrorReporter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import app.ui.AccessHelper;
import app.ui.AppVersionChecker;
import app.ui.NetworkUtils;
import app.config2.UserSettings;

import java.util.Objects;

public class BaseActivity extends AppCompatActivity {

    /** The service the app works with now (the current one), or null before any. */
    public static com.evsanor.pressreader.android.core.Service getService() {
        return AppComponent2.get().getServiceManager().getCurrentService();
    }
    /**
     * Class of the most recently resumed activity, written by ActivityClassTracker; null until an
     * activity has resumed.
     */
    public static Class lastActivityClass;
    /**
     * The download-warning dialog this activity owns; it is dismissed and cleared on pause and
     * before a new one is built.
     */
    public AlertDialog dialog;
    /**
     * True from onPause until onResume; while it is set, runWithWifiWarning shows no dialog and
     * runs the action at once.
     */
    public boolean paused;
    /**
     * Set only when finishOnEvent is configured; disposed in onDestroy.
     */
    public Disposable subscription;
    /**
     * Time of the last touch or key press in milliseconds, starting at construction; idleCheck
     * measures the timeout from it.
     */
    public long lastTouchTime = System.currentTimeMillis();
    /**
     * Last value applied by setKeepScreenOn; it mirrors whether FLAG_KEEP_SCREEN_ON is set and
     * lets repeated calls with the same value do nothing.
     */
    public boolean dialogVisible = false;
    /**
     * Only one copy of this check is kept queued: it removes pending copies before deciding, and
     * it stops when the activity is finishing or the timeout is zero.
     */
    public Runnable idleCheck = new Runnable() {
        @Override
        public final void run() {
            if (!isFinishing() && getIdleTimeout() > 0) {
                MainHandler.get().removeCallbacks(idleCheck);
                // Example: with a 60000 ms timeout and a last touch 45000 ms ago, the flag stays
                // on and the check runs again in 15000 ms. Math.abs also counts a clock that moved
                // backwards by more than the timeout as idle.
                if (Math.abs(System.currentTimeMillis() - lastTouchTime) >= getIdleTimeout()) {
                    setKeepScreenOn(false);
                } else {
                    MainHandler.get().postDelayed(idleCheck, Math.max(1L, getIdleTimeout() + lastTouchTime - System.currentTimeMillis()));
                }
            }
        }
    };

    /**
     * Event type with no fields; posting one on EventBus finishes every BaseActivity that
     * subscribed to it in onCreate.
     */
    public static final class ReaderEvent {
    }

    private final ReaderState readerState = new ReaderState();

    /**
     * Whether the reader's controls are up, which page overlays follow unless they are always
     * shown.
     */
    public static final class ReaderState {
        public boolean active;

        public boolean isActive() {
            return active;
        }
    }

    public final ReaderState getReaderState() {
        return readerState;
    }

    /** Stored theme modes (UserSettings.themeMode): 0 follows the system, 1 light, 2 dark. */
    public static final int THEME_SYSTEM = 0;
    public static final int THEME_LIGHT = 1;
    public static final int THEME_DARK = 2;

    /**
     * Theme mode 1 maps to AppCompat night mode 1 (never night), and 2 maps to 2 (always night).
     * Any other stored value, not just 0, maps to -1 (follow the system).
     */
    public final void applyTheme() {
        setTheme(R.style.Theme_Pressreader_Base_DayNight);
        int theme = AppComponent2.getInstance().getUserSettings().themeMode;
        if (theme == THEME_LIGHT) {
            AppCompatDelegate.setDefaultNightMode(1);
        } else if (theme == THEME_DARK) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(-1);
        }
    }

    /**
     * Value in milliseconds, compared against System.currentTimeMillis; 0 disables idleCheck
     * entirely.
     */
    public final long getIdleTimeout() {
        if (this instanceof NewspaperView) {
            return AppComponent2.getInstance().getUserSettings().screenTimeout;
        }
        return 0L;
    }

    /**
     * Returning early on an unchanged value means repeated touches do not clear and re-add the
     * flag or requeue the check.
     */
    public final void setKeepScreenOn(boolean keepOn) {
        if (keepOn == this.dialogVisible) {
            return;
        }
        this.dialogVisible = keepOn;
        MainHandler.get().removeCallbacks(this.idleCheck);
        // The flag is cleared before being re-added, so a false call always leaves the screen free
        // to turn off.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // With keepScreenOn configured, no check is scheduled, and the flag stays on until
            // onPause or an explicit false call.
            if (!AppComponent2.getInstance().getAppConfiguration().reader.keepScreenOn) {
                // The delay is the time left before the timeout: timeout 30000 ms with the last
                // touch 10000 ms ago gives 20000 ms, and never less than 1 ms.
                MainHandler.get().postDelayed(this.idleCheck, Math.max(1L, getIdleTimeout() + this.lastTouchTime - System.currentTimeMillis()));
            }
        }
    }

    public boolean shouldLockOrientation() {
        return !DisplayUtils.isTablet();
    }

    // Asks before a large download over mobile data; otherwise the action runs at once
    public final boolean runWithWifiWarning(final Runnable runnable, final MyLibraryItem myLibraryItem) {
        boolean shown = false;
        // The warning needs a live, unpaused activity and an item; otherwise the action runs at
        // once.
        if (!isFinishing() && !this.paused && myLibraryItem != null) {
            Dialog current = this.dialog;
            // If a dialog is already showing, no second one is built and the action runs straight
            // away.
            if (current == null || !current.isShowing()) {
                Dialog previous = this.dialog;
                if (previous != null) {
                    previous.dismiss();
                    this.dialog = null;
                }
                // Network type 0 is the mobile network; devices without one never see the warning.
                if (!AppComponent2.getInstance().getAppConfiguration().network.downloadWarningDisabled
                        && ((ConnectivityManager) getSystemService("connectivity")).getNetworkInfo(0) != null) {
                    Objects.requireNonNull(AppComponent2.getInstance().getUserSettings());
                    // The warning appears only while connected without Wi-Fi and only for items
                    // that are not already processing.
                    if (NetworkUtils.isConnectedWithoutWifi() && !myLibraryItem.isProcessing) {
                        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.Theme_Pressreader);
                        View inflate = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.download_using_wifi_only, null);
                        final CheckBox checkBox = inflate.findViewById(R.id.checkbox);
                        // The checkbox starts from the stored Wi-Fi-only download setting.
                        checkBox.setChecked(AppComponent2.getInstance().getUserSettings().isWifiOnlyDownload());
                        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Pressreader_Info_Dialog_Alert);
                        builder.setTitle(R.string.downloading_large_file);
                        builder.setView(inflate);
                        builder.setNegativeButton(R.string.btn_cancel, new StartDialogListener(myLibraryItem));
                        // The runnable goes to the proceed listener instead of running here, so
                        // with the dialog shown nothing runs until the user answers.
                        builder.setPositiveButton(R.string.proceed, new WifiAccessDialogListener(checkBox, myLibraryItem, runnable));
                        this.dialog = builder.create();
                        this.dialog.show();
                        shown = true;
                    }
                }
            }
        }
        // A failing action is logged and reported but not rethrown, so callers always get the
        // return value.
        if (!shown) {
            try {
                runnable.run();
            } catch (Throwable error) {
                ErrorLogger.log(error);
                ErrorReporter.INSTANCE.report(error);
            }
        }
        return shown;
    }

    /**
     * Runs on every touch and key press; keepOn is true when an idle timeout exists or
     * keepScreenOn is configured.
     */
    public final void resetIdleTimer() {
        this.lastTouchTime = System.currentTimeMillis();
        setKeepScreenOn(getIdleTimeout() > 0 || AppComponent2.getInstance().getAppConfiguration().reader.keepScreenOn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        resetIdleTimer();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the component before any other code here calls AppComponent2.getInstance.
        AppComponent2.getOrCreateInstance(getApplicationContext());
        // Each created activity registers its own tracker, which removes itself when this activity
        // is destroyed.
        getApplication().registerActivityLifecycleCallbacks(new ActivityClassTracker(this));
        if (shouldLockOrientation()) {
            // Orientation 1 is portrait, which is requested only when the device is not a tablet.
            setRequestedOrientation(1);
        }
        if (AppComponent2.getInstance().getAppConfiguration().reader.finishOnEvent) {
            // Events are observed on the main thread, and each one finishes this activity through
            // DispatchConsumer kind 0.
            this.subscription = EventBus.instance.listen(ReaderEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new DispatchConsumer(this, 0));
        }
    }

    @Override
    public void onDestroy() {
        Disposable current = this.subscription;
        if (current != null) {
            current.dispose();
        }
        // A NullPointerException or IllegalStateException from the framework's teardown is logged
        // under the SuppressedException tag instead of crashing.
        try {
            super.onDestroy();
        } catch (NullPointerException | IllegalStateException exception) {
            ErrorLogger logger = ErrorLogger.INSTANCE;
            logger.tag("SuppressedException");
            logger.log(exception);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        resetIdleTimer();
        try {
            return super.onKeyDown(keyCode, keyEvent);
        } catch (IllegalStateException exception) {
            ErrorLogger.log(exception);
            return false;
        }
    }

    @Override
    public void onPause() {
        // The screen flag and idle check are dropped and any dialog is dismissed before the
        // activity leaves the foreground.
        setKeepScreenOn(false);
        this.paused = true;
        Dialog current = this.dialog;
        if (current != null) {
            current.dismiss();
            this.dialog = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
        AppComponent2.getInstance().getAppState().onAppResumed();
        supportInvalidateOptionsMenu();
        // Restores the keep-screen-on state that onPause cleared.
        setKeepScreenOn(getIdleTimeout() > 0 || AppComponent2.getInstance().getAppConfiguration().reader.keepScreenOn);
    }

    @Override
    public void onStart() {
        AppVersionChecker appVersionChecker = AppVersionChecker.getInstance();
        // retryCount counts started activities across the app; the step from 0 to 1 marks the app
        // coming to the foreground.
        appVersionChecker.retryCount++;
        if (appVersionChecker.retryCount == 1) {
            appVersionChecker.lastCheckTime = System.currentTimeMillis();
            // If app_background is still false after a first run, the last session ended without
            // onStop bringing the count back to zero. In that case the current version name is
            // stored as unhandled_crash_app_version.
            if (!appVersionChecker.settings.preferences.getBoolean("app_background", false) && appVersionChecker.settings.preferences.getBoolean("app_first_run", false)) {
                UserSettings userSettings = appVersionChecker.settings;
                userSettings.preferences.edit().putString("unhandled_crash_app_version", userSettings.appInfo.versionName).apply();
            }
            // The first_run event is tracked only once, because the flag is then stored as true.
            if (!appVersionChecker.settings.preferences.getBoolean("app_first_run", false)) {
                appVersionChecker.versionHelper.track("first_run");
                PreferenceUtils.putBoolean(appVersionChecker.settings.preferences, "app_first_run", true);
            }
            PreferenceUtils.putBoolean(appVersionChecker.settings.preferences, "app_background", false);
        }
        AccessHelper.updateLastTime(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        AccessHelper.updateLastTime(this);
        AppVersionChecker appVersionChecker = AppVersionChecker.getInstance();
        // The guard keeps the count from going below zero when stops outnumber starts.
        if (appVersionChecker.retryCount > 0) {
            appVersionChecker.retryCount--;
        }
        // At zero no activity is started, so the app is marked as in the background. A
        // lastCheckTime of 0 is replaced by the current time, giving an elapsed time of 0 that
        // never counts as a long session.
        if (appVersionChecker.retryCount == 0) {
            // More than five minutes in the foreground counts as a long session
            if (!appVersionChecker.settings.preferences.getBoolean("had_long_session", false) && System.currentTimeMillis() - (appVersionChecker.lastCheckTime == 0L ? System.currentTimeMillis() : appVersionChecker.lastCheckTime) > 300000L) {
                PreferenceUtils.putBoolean(appVersionChecker.settings.preferences, "had_long_session", true);
            }
            PreferenceUtils.putBoolean(appVersionChecker.settings.preferences, "app_background", true);
        }
    }

    @Override
    public final void setTitle(int titleId) {
        // The title is also set on the support action bar when there is one; the same holds for
        // the CharSequence overload below.
        super.setTitle(titleId);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(charSequence);
        }
    }
}
