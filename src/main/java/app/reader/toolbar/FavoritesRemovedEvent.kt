package app.reader.toolbar

/** Posted on the event bus: favorites removed. */
class FavoritesRemovedEvent
