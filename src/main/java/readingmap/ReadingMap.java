package readingmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The reading map records which part of which page was on screen. A render view describes its
 * viewport as one ReadingMapEntry per visible page.
 */
public final class ReadingMap {

    private ReadingMap() {
    }

    /**
     * One visible page: the visible part of the page (x, y, width and height, relative to the
     * page's drawn size), the zoom in percent of the display density, the scale relative to the
     * fitted scale, the share of the view the page covers and the page number.
     */
    public static final class ReadingMapEntry {
        public final float x;
        public final float y;
        public final float width;
        public final float height;
        public final float zoom;
        public final float relativeScale;
        public final float visibleRatio;
        public final int pageNumber;

        public ReadingMapEntry(float x, float y, float width, float height, float zoom, float relativeScale,
                               float visibleRatio, int pageNumber) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.zoom = zoom;
            this.relativeScale = relativeScale;
            this.visibleRatio = visibleRatio;
            this.pageNumber = pageNumber;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("x", x);
            json.put("y", y);
            json.put("w", width);
            json.put("h", height);
            json.put("zoom", zoom);
            json.put("scale", relativeScale);
            json.put("visible", visibleRatio);
            json.put("page", pageNumber);
            return json;
        }
    }

    /**
     * Null entries (pages scrolled out of view) are left out.
     */
    public static JSONArray toJson(List<ReadingMapEntry> entries) throws JSONException {
        JSONArray array = new JSONArray();
        for (ReadingMapEntry entry : entries) {
            if (entry != null) {
                array.put(entry.toJson());
            }
        }
        return array;
    }
}
