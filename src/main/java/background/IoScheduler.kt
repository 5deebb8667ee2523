package background

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The scheduler of blocking input and output (network, files). */
object IoScheduler {
    @JvmField
    val instance: Scheduler = Schedulers.io()
}
