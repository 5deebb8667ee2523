/*
 * Passes a non-null result to onResult and ignores errors and null results.
 */
package app.media.radio

class DurationCallback(val onResult: (Long) -> Unit) : Function2<Long?, Throwable?, Unit> {

    override fun invoke(t: Long?, u: Throwable?) {
        t?.let {
            onResult(it)
        }
    }
}
