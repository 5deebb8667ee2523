/*
 * Moves the owner's featured state to error with the throwable's message, or an empty message when
 * it has none.
 */
package app.catalog

class FeaturedErrorHandler2(private val owner: FeaturedViewModel) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val state = owner.featuredState
        val message = error.message ?: ""

        owner.featuredState = state.toError(message, false)
    }

}
