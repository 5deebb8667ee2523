package app.config2;

import android.content.SharedPreferences;

/**
 * The reader's sleep timer: how long the reader may stay idle before it closes, chosen from
 * {@link #POSTPONE_OPTIONS} (milliseconds) and kept as "postpone_sleep".
 */
public class SleepTimerSettings {

    public static final String KEY_POSTPONE_SLEEP = "postpone_sleep";

    public static final long[] POSTPONE_OPTIONS = {
            15 * 60_000L, 30 * 60_000L, 60 * 60_000L, 120 * 60_000L
    };

    public final SharedPreferences preferences;
    /** Idle time in milliseconds before the reader goes to sleep. */
    public long postponeSleep;

    public SleepTimerSettings(SharedPreferences preferences) {
        this.preferences = preferences;
        update();
    }

    public void update() {
        postponeSleep = preferences.getLong(KEY_POSTPONE_SLEEP, POSTPONE_OPTIONS[1]);
    }
}
