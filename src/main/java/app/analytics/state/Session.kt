/*
 * Pairs a session id with its time stamp; data class equality compares both values.
 */
package app.analytics.state

internal data class Session(val id: String, val timeStamp: Long)
