/*
 * Deferred step that stamps an article with the menu popup's collection ids, then opens the
 * collection dialog for it with the stored page set and comment context.
 */
package app.article.popup;

import app.article.model.Article;

import comments.CommentContext;

import java.util.Set;

public final class PageSetRunnable implements xp.a_2 {
    public final ArticleMenuPopup host;
    public final Article article;
    public final Set pages;
    public final CommentContext pageSet;

    @Override
    public final void run() {
        ArticleMenuPopup articleMenuPopup = this.host;
        Article article = this.article;
        Set set = this.pages;
        CommentContext commentContext = this.pageSet;
        // setIds runs before the dialog is shown, so the dialog receives the article after the
        // update; FALSE is passed as the dialog's last argument.
        article.setIds(articleMenuPopup.collections);
        articleMenuPopup.showCollectionDialog(article, set, commentContext, Boolean.FALSE);
    }

    public PageSetRunnable(ArticleMenuPopup articleMenuPopup, Article article, Set set, CommentContext commentContext) {
        this.host = articleMenuPopup;
        this.article = article;
        this.pages = set;
        this.pageSet = commentContext;
    }
}
