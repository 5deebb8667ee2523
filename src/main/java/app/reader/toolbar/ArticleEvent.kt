package app.reader.toolbar

import app.article.model.Article

/** Posted on the event bus when an article's state (bookmarks, votes ...) changed. */
class ArticleEvent(@JvmField val article: Article)
