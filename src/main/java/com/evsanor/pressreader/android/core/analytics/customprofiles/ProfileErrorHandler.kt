package com.evsanor.pressreader.android.core.analytics.customprofiles

import timber.log.Timber

/** Logs a failed profile load on the given tree; tracking failures never reach the user. */
class ProfileErrorHandler(private val tree: Timber.Tree) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        tree.e(error, "Analytic profiles could not be loaded")
    }
}
