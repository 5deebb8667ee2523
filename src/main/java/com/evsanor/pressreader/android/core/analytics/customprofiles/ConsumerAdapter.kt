package com.evsanor.pressreader.android.core.analytics.customprofiles

import io.reactivex.functions.Consumer

/**
 * Hands each value (or error) of a stream to a Kotlin function. kind only tells the call sites
 * apart (R8 merged them into this one class); the function must accept the stream's values.
 */
class ConsumerAdapter(private val function: Function1<*, *>, private val kind: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (function as Function1<Any?, Any?>).invoke(value)
    }
}
