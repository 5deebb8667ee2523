/*
 * Folds four loading results into one combined state, using only the first three to choose that
 * state and zipping all four into its data. The helper also offers a small hash-mixing step.
 */
package app.core

import app.ui.Resource
import app.ui.isError
import app.ui.isLoading
import app.ui.zip
import functions.SupplementNameListener

object ResultMerger : SupplementNameListener<Resource<*>, Resource<*>, Resource<*>, Resource<*>, Resource<*>> {
    override fun apply(
            res1: Resource<*>,
            res2: Resource<*>,
            res3: Resource<*>,
            res4: Resource<*>
    ): Resource<*> {
        // The first three inputs are checked in priority order: idle, then loading, then error,
        // then success. Example: if res1 is loading and res2 is an error, the result is loading.
        if (res1 is Resource.IdleState ||
                res2 is Resource.IdleState ||
                res3 is Resource.IdleState) return Resource.IdleState<Any?>()
        if (res1.isLoading() || res2.isLoading() || res3.isLoading()) {
            return Resource.LoadingState(res1.zip(res2, res3, res4))
        } else if (res1.isError() || res2.isError() || res3.isError()) {
            // The first ErrorState among all four inputs supplies the message, including res4. If
            // none is an ErrorState, the message is empty.
            val error = when {
                res1 is Resource.ErrorState -> res1.message
                res2 is Resource.ErrorState -> res2.message
                res3 is Resource.ErrorState -> res3.message
                res4 is Resource.ErrorState -> res4.message
                else -> ""
            }
            return Resource.ErrorState(error, true, res1.zip(res2, res3, res4))
        }

        return Resource.SuccessState(res1.zip(res2, res3, res4), false)
    }

    @JvmStatic
    fun combineHash(h: Int, value: Int, base: Int): Int {
        // An Int's hashCode() is the Int itself, so this is (h + value) * base. Example: h=1,
        // value=2, base=31 gives 93.
        return (h.hashCode() + value) * base
    }
}
