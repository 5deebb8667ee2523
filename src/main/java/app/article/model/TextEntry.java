package app.article.model;

import android.graphics.RectF;

/**
 * One word of a page's text layer, with its box in page coordinates: what the page search
 * matches against and highlights.
 */
public final class TextEntry {
    public final String text;
    public final RectF bounds;

    public TextEntry(String text, RectF bounds) {
        this.text = text;
        this.bounds = bounds;
    }

    /** Whether this word starts with the query, ignoring case. */
    public boolean matches(String query) {
        return query != null && text != null && text.regionMatches(true, 0, query, 0, query.length());
    }

    @Override
    public String toString() {
        return text;
    }
}
