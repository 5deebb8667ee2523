/*
 * A named error button with an optional callback, which defaults to none.
 */
package app.ui

data class ErrorAction(val name: String, val callback: Runnable? = null)
