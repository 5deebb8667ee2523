package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats and small parsers for the values of the service's XML and JSON answers.
 */
public final class DateFormats {

    /** Time stamps in the service's answers. */
    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    private DateFormats() {
    }

    /** Issue dates, as in issue ids (cid followed by the date). A new instance on each call. */
    public static SimpleDateFormat getIssueDateFormat() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US);
    }

    /** An XML flag: "1" or "true" (any case) is set, anything else, or nothing, is not. */
    public static boolean parseFlag(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static int parseIntOrDefault(String value, int radix, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim(), radix);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The id of the app's resource of that type and name, 0 when there is none. */
    public static int getResourceId(Context context, String type, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
