/*
 * Menu item listener that closes the article menu popup. Then, if the popup has a themed context,
 * it opens the options dialog for the stored article.
 */
package app.article.popup;

import app.article.model.Article;

import com.evsanor.pressreader.android.reading.seltanix.dialog.ArticleOptionsDialog;

import menu.MenuItem;

public final class DialogAction implements MenuItem.Listener {
    public final ArticleMenuPopup dialog;
    public final Article article;

    public DialogAction(ArticleMenuPopup dialog, Article article) {
        this.dialog = dialog;
        this.article = article;
    }

    @Override
    public final void onClick(int i) {
        ArticleMenuPopup articleMenuPopup = this.dialog;
        Article article = this.article;
        articleMenuPopup.dismiss();
        articleMenuPopup.dismiss();
        // Without a themed context no dialog opens, but the popup is still closed.
        if (articleMenuPopup.themedContext != null) {
            new ArticleOptionsDialog(articleMenuPopup.themedContext, article).show();
        }
    }
}
