/*
 * Stateless Action whose run only reads ArticleMenuPopup.DEFAULT_FLAGS into a local.
 */
package app.article.popup;

public final class NoOpRunnable implements io.reactivex.functions.Action {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
        int i = ArticleMenuPopup.DEFAULT_FLAGS;
    }
}
