package app.catalog

import io.reactivex.functions.Consumer

/**
 * Hotspot changes change what is featured, so both featured states go back to idle and load again
 * on their next request.
 */
class FeaturedChangeListener(private val owner: FeaturedViewModel) : Consumer<Any?> {

    override fun accept(t: Any?) {
        owner.resetState()
    }
}
