package app.reader.toolbar

/** Posted on the event bus: featured changed. */
class FeaturedChangedEvent
