package app.trial.eligibility

/** The outcome of a trial check: whether the reader may start a trial, and whether premium is on offer. */
data class EligibilityState(val isEligible: Boolean, val isPremiumAvailable: Boolean)
