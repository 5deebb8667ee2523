package app.reader.toolbar

/** Posted on the event bus: status changed. */
class StatusChangedEvent
