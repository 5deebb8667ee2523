package playback;

import model.Article;
import org.jetbrains.annotations.NotNull;

/**
 * Predicate that tells whether an article passes a filter.
 */
public interface EventFilter {
    boolean matches(@NotNull Article article);
}
