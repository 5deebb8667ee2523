package app.reader.toolbar

/** Posted on the event bus when a catalog source's subscriptions were reloaded. */
class SubscriptionUpdatedEvent(@JvmField val source: Any?, @JvmField val items: List<*>?)
