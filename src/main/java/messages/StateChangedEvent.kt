package messages

/**
 * Posted on the event bus when the account state changes: a service signed in or out, or its
 * authorization changed.
 */
class StateChangedEvent
