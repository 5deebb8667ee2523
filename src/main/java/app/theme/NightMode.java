package app.theme;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether the context currently shows the dark (night) theme.
 */
public final class NightMode {
    private NightMode() {
    }

    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
