package dates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the date forms the server sends: ISO 8601 with or without fraction and zone
 * ("2018-05-01T00:00:00", "2018-05-01T10:20:30.123Z", "...+02:00") and plain dates
 * ("2018-05-01"). Times without a zone are UTC.
 */
public final class DateParser {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd",
    };

    private DateParser() {
    }

    public static Date parse(String value) throws ParseException {
        if (value == null) {
            throw new ParseException("null date", 0);
        }
        String text = value.trim();
        // Fractions longer than milliseconds (.NET sends seven digits) are cut to three.
        text = text.replaceFirst("(\\.\\d{3})\\d+", "$1");
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        throw new ParseException("Unparseable date: " + value, 0);
    }
}
