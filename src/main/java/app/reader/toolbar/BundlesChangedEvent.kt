package app.reader.toolbar

/** Posted on the event bus: bundles changed. */
class BundlesChangedEvent
