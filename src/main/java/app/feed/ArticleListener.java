/*
 * Callback with one method that receives a loaded, non-null Article.
 */
package app.feed;

import app.article.model.Article;

import org.jetbrains.annotations.NotNull;

public interface ArticleListener {
  void onArticleLoaded(@NotNull Article article);
}
