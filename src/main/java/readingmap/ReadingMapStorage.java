package readingmap;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.ErrorLogger;
import readingmapmodel.ReadingMapEntry;
import readingmapmodel.ReadingMapSource;

/**
 * Keeps reading records in the "reading_map" preferences. A record is keyed by its source type,
 * its id and the time it started, so saving the same visit again replaces the earlier snapshot.
 */
public final class ReadingMapStorage {
    private static ReadingMapStorage instance;
    private final SharedPreferences preferences;

    public ReadingMapStorage(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("reading_map", Context.MODE_PRIVATE);
    }

    public static synchronized ReadingMapStorage get(Context context) {
        if (instance == null) {
            instance = new ReadingMapStorage(context);
        }
        return instance;
    }

    public void put(ReadingMapSource source, ReadingMapEntry entry) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", source.type);
            json.put("code", source.code);
            json.put("id", entry.id);
            json.put("document", entry.isDocument);
            json.put("start", entry.startTime);
            json.put("time", entry.readingTime);
            json.put("segments", ReadingMap.toJson(entry.segments));
            preferences.edit().putString(source.type + ":" + entry.id + ":" + entry.startTime, json.toString()).apply();
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
