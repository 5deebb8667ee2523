/*
 * Every lookup goes through find, which walks a dotted path one object member at a time and treats
 * JSON null like a missing key. The typed getters then check the kind of element found and fall
 * back to a default when it doesn't fit, while the multi-key variants try their keys in order
 * through getElement. toJsonArray goes the other way, from a Java list to a JSON array, and
 * validate turns an error member into an exception.
 */
package app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

/**
 * Reads values out of the service's JSON responses. A key may be a dotted path
 * ("config.radio.baseUrl"); where several keys are given, the first one present wins (the
 * service spells some fields in two cases). Missing values give the default.
 */
public final class JsonResponse {

    private JsonResponse() {
    }

    /** A JSON object under construction, for request bodies. */
    public static final class Builder {
        public final JsonObject json = new JsonObject();
    }

    /**
     * A key whose value is JSON null is skipped like a missing one, so with keys "Vote", "vote"
     * and the body {"Vote":null,"vote":1} the result is 1.
     */
    public static JsonElement getElement(JsonElement root, String... keys) {
        for (String key : keys) {
            JsonElement value = find(root, key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static JsonObject getObject(JsonElement root, String... keys) {
        JsonElement value = getElement(root, keys);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /** The object under the first key present, or the first object of the array there. */
    public static JsonObject getFirstObject(JsonElement root, String... keys) {
        JsonElement value = getElement(root, keys);
        if (value != null && value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            // An empty array gives null instead of failing on get(0).
            value = array.size() > 0 ? array.get(0) : null;
        }
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    public static JsonArray getArray(JsonElement root, String key) {
        JsonElement value = find(root, key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
    }

    public static String getString(JsonElement root, String key) {
        return getString(root, key, null);
    }

    public static String getString(JsonElement root, String key, String defaultValue) {
        JsonElement value = find(root, key);
        // Any primitive is read as text, so the number 42 gives "42" and true gives "true";
        // objects and arrays give the default.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : defaultValue;
    }

    public static String firstString(JsonElement root, String defaultValue, String... keys) {
        for (String key : keys) {
            String value = getString(root, key, null);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    public static int getInt(JsonElement root, String key, int defaultValue) {
        JsonElement value = find(root, key);
        // isNumber also accepts numeric strings, so a value of "7" gives 7 instead of the default.
        return isNumber(value) ? value.getAsInt() : defaultValue;
    }

    public static int getInt(JsonElement root, int defaultValue, String... keys) {
        JsonElement value = getElement(root, keys);
        return isNumber(value) ? value.getAsInt() : defaultValue;
    }

    public static long getLong(JsonElement root, String key) {
        JsonElement value = find(root, key);
        // Missing or non-numeric values give 0; this getter takes no default of its own.
        return isNumber(value) ? value.getAsLong() : 0L;
    }

    public static boolean getBoolean(JsonElement root, String key) {
        JsonElement value = find(root, key);
        // A string primitive is parsed as a boolean, so "true" is true, while any other text or a
        // number such as 1 is false.
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    public static JsonArray toJsonArray(List<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            if (value instanceof JsonElement) {
                array.add((JsonElement) value);
            } else if (value instanceof Number) {
                array.add((Number) value);
            } else if (value instanceof Boolean) {
                array.add((Boolean) value);
            } else {
                // Anything else goes in as its toString text, and a null entry becomes JSON null.
                array.add(value == null ? null : value.toString());
            }
        }
        return array;
    }

    /** Throws when the service answered with an error object instead of data. */
    public static void validate(JsonObject json) {
        JsonElement error = getElement(json, "Error", "error");
        if (error != null && !error.isJsonNull()) {
            // An error object yields its Message or message text, or its whole JSON text when it
            // has neither; an error primitive such as "Expired" is used as it stands.
            String message = error.isJsonObject() ? firstString(error, error.toString(), "Message", "message") : error.getAsString();
            throw new IllegalStateException(message);
        }
    }

    private static boolean isNumber(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return true;
        }
        try {
            // A string primitive counts as a number when it parses as a double, for example "3" or
            // "1e3"; other text does not.
            Double.parseDouble(primitive.getAsString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JsonElement find(JsonElement root, String path) {
        if (root == null || path == null) {
            return null;
        }
        JsonElement current = root;
        // "config.radio.baseUrl" walks config, then radio, then baseUrl; reaching a non-object
        // part way ends the walk with null.
        for (String part : path.split("\\.")) {
            if (current == null || !current.isJsonObject()) {
                return null;
            }
            current = current.getAsJsonObject().get(part);
        }
        // JSON null at the end of the path is reported as missing, which lets callers fall through
        // to their next key or their default.
        return current == null || current.isJsonNull() ? null : current;
    }
}
