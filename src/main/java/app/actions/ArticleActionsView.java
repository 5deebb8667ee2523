/*
 * Defines what an article action view must offer: it binds an article with its comment, opens an
 * article with a comment context, exposes its ActionsConfig and takes an ArticleCallbacks
 * listener. It also forwards activity results and can be refreshed, enabled, laid out, dismissed
 * or told to show an error.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import app.article.model.Article;

import comments.Comment;
import comments.CommentContext;

import org.jetbrains.annotations.NotNull;

public interface ArticleActionsView {

    void addView(@NotNull View view);

    void bindArticle(@NotNull Article article, @NotNull Comment comment);

    void dismiss2();

    @NotNull
    ActionsConfig getActionsConfig();

    void onActivityResult(int i, int i2, @NotNull Intent intent);

    void openArticle(@NotNull Article article, @NotNull CommentContext commentContext, int i, int i2, int i3);

    void refresh();

    void setActionsListener(@NotNull ArticleCallbacks articleCallbacks);

    void setEnabled(boolean z);

    void setPageLayout(int i, int i2, int i3, boolean z, boolean z2, boolean z3);

    void showError(@NotNull String str);
}
