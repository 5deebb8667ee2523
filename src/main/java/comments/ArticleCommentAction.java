package comments;

import java.util.Collections;
import java.util.Set;

/**
 * A comment action on an article offered in its menu; it applies to the pages chosen for it.
 */
public class ArticleCommentAction {
    public Set<Integer> pages = Collections.emptySet();
}
