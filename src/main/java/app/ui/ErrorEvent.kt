/*
 * An error dialog's title, message, and its two button actions.
 */
package app.ui

data class ErrorEvent(val title: String, val message: String, val positiveAction: ErrorAction, val negativeAction: ErrorAction) : ClaimOnce()
