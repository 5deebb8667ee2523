package app.retry

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * retryWhen handler: each error is retried after [retryDelayMillis] until [maxRetries] attempts
 * have been made, then the error goes on. The count is kept across all errors this instance sees.
 */
class RetryPolicy(@JvmField val maxRetries: Int, @JvmField val retryDelayMillis: Long) :
    Function<Flowable<Throwable>, Publisher<*>> {

    @JvmField
    var retryCount = 0

    override fun apply(errors: Flowable<Throwable>): Publisher<*> {
        return errors.flatMap { error ->
            if (++retryCount < maxRetries) {
                Flowable.timer(Math.max(0L, retryDelayMillis), TimeUnit.MILLISECONDS)
            } else {
                Flowable.error<Long>(error)
            }
        }
    }
}
