package app.reader.toolbar

/** Posted on the event bus when a service's catalog was released and dropped. */
class CatalogRemovedEvent(@JvmField val catalog: Any?)
