/*
 * A purchase event that carries an error value of any type.
 */
package app.ui

data class Error<T>(val error: T) : PurchaseEvent()
