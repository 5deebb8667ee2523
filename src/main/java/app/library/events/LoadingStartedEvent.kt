package app.library.events

/** Posted when My Library starts a refresh of its items. */
class LoadingStartedEvent
