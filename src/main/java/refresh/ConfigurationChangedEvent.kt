package refresh

/**
 * Posted on the EventBus when the app configuration changed, so open screens refresh.
 */
class ConfigurationChangedEvent
