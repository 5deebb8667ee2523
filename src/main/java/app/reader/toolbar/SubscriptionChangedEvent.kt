package app.reader.toolbar

/** Posted on the event bus: subscription changed. */
class SubscriptionChangedEvent
