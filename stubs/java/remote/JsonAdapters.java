// Stand-in for the partner integration SDK's Moshi adapters (no registry serves the SDK).
package remote;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/** Adapters the integration's records need beyond Moshi's built-ins: dates as ISO-8601 UTC text. */
public final class JsonAdapters {
    private JsonAdapters() {
    }

    public static final JsonAdapter.Factory Factory = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
            if (type == Date.class && annotations.isEmpty()) {
                return new DateAdapter().nullSafe();
            }
            return null;
        }
    };

    static final class DateAdapter extends JsonAdapter<Date> {
        private static SimpleDateFormat format() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }

        @Override
        public Date fromJson(JsonReader reader) throws IOException {
            String text = reader.nextString();
            try {
                return format().parse(text);
            } catch (ParseException e) {
                throw new IOException("Bad date: " + text, e);
            }
        }

        @Override
        public void toJson(JsonWriter writer, Date value) throws IOException {
            writer.value(format().format(value));
        }
    }
}
