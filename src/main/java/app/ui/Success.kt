/*
 * Carries the data of a successful result as an Outcome, covariant in T.
 */
package app.ui

data class Success<out T>(val data: T) : Outcome()
