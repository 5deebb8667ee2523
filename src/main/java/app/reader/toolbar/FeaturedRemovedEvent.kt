package app.reader.toolbar

/** Posted on the event bus: featured removed. */
class FeaturedRemovedEvent
