package display;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Facts about the device's display, read once at startup by {@link #init(Context)} (the
 * application component calls it) and kept in static fields for the layout code.
 */
public final class DisplayUtils {

    public static float density = 1f;
    public static float scaledDensity = 1f;
    /** One of Configuration.SCREENLAYOUT_SIZE_SMALL (1) .. SCREENLAYOUT_SIZE_XLARGE (4). */
    public static int screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;
    public static int smallestWidthDp = 360;

    private static DisplayUtils current;

    private DisplayUtils() {
    }

    public static void init(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        smallestWidthDp = configuration.smallestScreenWidthDp;
        current = new DisplayUtils();
    }

    /** The display as read by the last {@link #init(Context)}. */
    public static DisplayUtils current() {
        return current;
    }

    public static boolean isTablet() {
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreen() {
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSmallScreen() {
        return screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Narrow phones lay lists out in a single compact column. */
    public static boolean isCompact() {
        return smallestWidthDp < 360;
    }

    /** Page numbers get section labels only where the slider has room for them. */
    public static boolean showSectionLabels() {
        return isTablet();
    }

    public static boolean isDarkMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** How many feed columns fit the current width: one per 300dp, at least one. */
    public static int columnMode(Context context) {
        return Math.max(1, context.getResources().getConfiguration().screenWidthDp / 300);
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getSize(size);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    /** Room kept below content that sits at the bottom of the screen: the navigation bar. */
    public static int bottomOffset(Context context) {
        return getNavigationBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
