package app.article.model;

import android.sax.Element;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of article text (title, subtitle, caption, byline, a body line) with the page
 * rectangles of its lines, when the layout gives them.
 */
public class ArticleText2 {
    public String text;
    public final List<PageSize> lines = new ArrayList<>();

    public ArticleText2() {
    }

    public ArticleText2(String text) {
        this.text = text;
    }

    /**
     * A JSON string is the text itself; an object gives its "text" (or "Text") member.
     */
    public ArticleText2(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return;
        }
        if (json.isJsonPrimitive()) {
            text = json.getAsString();
        } else if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            JsonElement value = object.has("text") ? object.get("text") : object.get("Text");
            if (value != null && !value.isJsonNull()) {
                text = value.getAsString();
            }
        }
    }

    @Override
    public String toString() {
        return text != null ? text : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ArticleText2)) return false;
        ArticleText2 other = (ArticleText2) o;
        return (text == null ? other.text == null : text.equals(other.text)) && lines.equals(other.lines);
    }

    @Override
    public int hashCode() {
        return (text != null ? text.hashCode() : 0) * 31 + lines.hashCode();
    }

    /**
     * Collects one text element of a layout file: its "text" child and the "rect" children that
     * place its lines on the page. The buffer starts when the element opens; build() hands it
     * over, and the owner resets it to null before the next element.
     */
    public static final class TextHolder {
        public ArticleText2 buffer;

        public TextHolder(Element element) {
            element.setStartElementListener(attributes -> buffer = new ArticleText2());
            element.getChild("text").setEndTextElementListener(body -> {
                if (buffer != null) {
                    buffer.text = body;
                }
            });
            element.getChild("rect").setEndTextElementListener(body -> {
                PageSize rect = PageSize.parse(body);
                if (buffer != null && rect != null) {
                    buffer.lines.add(rect);
                }
            });
        }

        /** The text collected since the element opened, or null when it did not occur. */
        public ArticleText2 build() {
            return buffer;
        }
    }
}
