package app.reader.toolbar

/** Posted on the event bus: catalog updated. */
class CatalogUpdatedEvent
