package app.feed

/**
 * The app's feed sources, shared by the screens that show feeds; the publications hub is given
 * one by the component graph.
 */
class FeedRepository
