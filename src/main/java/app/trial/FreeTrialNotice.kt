package app.trial

import android.os.Bundle
import app.di2.AppComponent2
import app.reader.toolbar.NewspaperHolder
import app.ui.IssueAccessState
import com.evsanor.pressreader.android.core.RouterFragment
import setup.Registration
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Shows the free-trial screen (app.layout.FreeTrialExpiredFragment) when the status of the service
 * in use tells of its free trial: a trial that has ended shows the expired screen, a running one
 * the complimentary-access screen with the days left. Each trial state of a service is shown once
 * by one notice.
 */
class FreeTrialNotice {

    private val shown = HashSet<String>()

    /** Opens the screen in the router for a status read of the service in use. */
    fun show(router: RouterFragment, holder: NewspaperHolder) {
        if (holder.service != AppComponent2.get().serviceManager.currentService) return
        val args = argsFor(holder.status, Date()) ?: return
        if (!shown.add(holder.service.name + args.getBoolean(IS_FREE_TRIAL_EXPIRED))) return
        AppComponent2.get().activityProvider.open(router, Registration.FREE_TRIAL_EXPIRED, args, null)
    }

    companion object {
        const val IS_FREE_TRIAL_EXPIRED = "IS_FREE_TRIAL_EXPIRED"
        const val DAYS_LEFT_ON_FREE_TRIAL = "DAYS_LEFT_ON_FREE_TRIAL"

        /**
         * The screen's arguments for a status, or null when it tells of no free trial. The trial
         * has ended when the service says so or its last day is before today; otherwise the days
         * left count from today to that day.
         */
        @JvmStatic
        fun argsFor(status: IssueAccessState, now: Date): Bundle? {
            if (!status.trial) return null
            val today = Calendar.getInstance().apply {
                time = now
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.time
            val end = status.expiryDate
            val expired = status.expired || (end != null && end.before(today))
            return Bundle().apply {
                putBoolean(IS_FREE_TRIAL_EXPIRED, expired)
                if (!expired && end != null) {
                    putLong(DAYS_LEFT_ON_FREE_TRIAL, TimeUnit.MILLISECONDS.toDays(end.time - today.time))
                }
            }
        }
    }
}
