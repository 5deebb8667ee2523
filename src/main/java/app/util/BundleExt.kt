/*
 * Maps an int stored under key to a Period through fromOrdinal, or returns null when the key is
 * absent.
 */
package app.util

import android.os.Bundle
import app.ui.Period

fun Bundle.getEnumOrNull(key: String) = if (containsKey(key)) {
    getInt(key)
} else {
    null
}?.let(Period.Companion::fromOrdinal)
