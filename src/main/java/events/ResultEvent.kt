package events

/**
 * The integer results of a request identified by [key] (for example the grant results of a
 * permission request), posted on the EventBus for whoever asked.
 */
class ResultEvent(val key: String, val values: IntArray)
