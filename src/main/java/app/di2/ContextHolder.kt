/*
 * Keeps the Context passed to its constructor as a read-only property.
 */
package app.di2

import android.content.Context

class ContextHolder(context: Context) {
    val context: Context

    init {
        this.context = context
    }
}
