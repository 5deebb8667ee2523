package app.article.model;

import java.util.List;

import comments.CommentContext;
import io.reactivex.functions.Consumer;

/**
 * Receives the page sets of an issue (see IssueLayout.fetchPageSets), stores them on the layout
 * and then runs the caller's callback, if any.
 */
public final class TranslationByPublisherListener implements Consumer<List<CommentContext>> {
    public final IssueLayout layout;
    public final Runnable callback;

    public TranslationByPublisherListener(IssueLayout layout, Runnable callback) {
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public void accept(List<CommentContext> pageSets) {
        layout.setPageSets(pageSets);
        if (callback != null) {
            callback.run();
        }
    }
}
