/*
 * Publication periods, each mapped to a localized label or looked up by ordinal.
 */
package app.ui

import android.content.Context
import com.evsanor.globe2go.android.R

enum class Period(value: Int) {
	Daily(0), Weekly(1), BiWeekly(2), Monthly(3), BiMonthly(4), Quarterly(5), HalfYearly(6), Yearly(7), BiYearly(8), Irregular(9), OneOff(10), Months(11);

	fun toString(context: Context): String {
		return when (this) {
			Daily -> R.string.period_daily
			Weekly -> R.string.period_weekly
			BiWeekly -> R.string.period_biweekly
			Monthly -> R.string.period_monthly
			BiMonthly -> R.string.period_bimonthly
			Quarterly -> R.string.period_quarterly
			HalfYearly -> R.string.period_half_quarterly
			Yearly -> R.string.period_yearly
			BiYearly -> R.string.period_biyearly
			Irregular -> R.string.period_irregular
			// Both OneOff and Months show the same "once" label.
			OneOff, Months -> R.string.period_once
		}
				.let { context.getString(it) }
	}

	companion object {
		/**
		 * Looks up by declaration position 0 to 11; any other value, such as 12 or -1, gives null.
		 */
		fun fromOrdinal(ordinal: Int): Period? {
			return values().getOrNull(ordinal)
		}
	}
}
