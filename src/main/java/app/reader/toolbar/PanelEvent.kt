package app.reader.toolbar

/** Posted on the event bus when a publication was added to or removed from My Publications. */
class PanelEvent(@JvmField val item: Any?)
