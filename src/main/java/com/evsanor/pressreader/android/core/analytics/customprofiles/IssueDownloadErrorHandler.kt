/*
 * Function object that logs each Throwable it receives as an error through the given Timber
 * forest.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import timber.log.Timber

class IssueDownloadErrorHandler(private val receiver: Timber.Forest) : ((Throwable) -> Unit) {

    override fun invoke(t: Throwable) {
        receiver.e(t)
    }
}
