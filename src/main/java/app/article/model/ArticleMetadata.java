package app.article.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra named values that a feed or the service attaches to an article.
 */
public final class ArticleMetadata {
    public final Map<String, String> values = new HashMap<>();
}
