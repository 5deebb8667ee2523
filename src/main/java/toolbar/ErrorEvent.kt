package toolbar

/**
 * Posted on the event bus with the text it concerns (for an article removed from its
 * collections, the article id), so the screens showing it can update.
 */
class ErrorEvent(@JvmField val text: String)
