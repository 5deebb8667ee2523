package events

/**
 * Posted on the event bus when something shown with an article changed elsewhere (a comment was
 * added or removed, so its comment count is new).
 */
class ArticleStatusEvent(@JvmField val articleId: String, @JvmField val commentsCount: Int)
