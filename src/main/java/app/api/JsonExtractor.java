/*
 * An RxJava Function chosen by kind: kind 0 reads the "url" member as a string, and every other
 * kind reads the "Articles" member as an array.
 */
package app.api;

import io.reactivex.functions.Function;

import com.google.gson.JsonElement;

/**
 * Maps a {@link JsonElement} to its "url" String or to its "Articles" array.
 */
public final class JsonExtractor implements Function {

    public static final JsonExtractor URL_EXTRACTOR = new JsonExtractor(0);
    public static final JsonExtractor ARTICLES_EXTRACTOR = new JsonExtractor(1);

    public final int kind;

    public JsonExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        switch (kind) {
            case 0:
                return ((JsonElement) o).getAsJsonObject().get("url").getAsString();
            // Covers every kind except 0, so new JsonExtractor(5) behaves like ARTICLES_EXTRACTOR;
            // the input must be a JSON object, or Gson's getAsJsonObject throws
            // IllegalStateException.
            default:
                return ((JsonElement) o).getAsJsonObject().get("Articles").getAsJsonArray();
        }
    }
}
