package com.evsanor.pressreader.android.core.analytics.customprofiles

import gw.a_2

/**
 * Passes every error unchanged to the receiver given at construction.
 */
class IssueOpenErrorHandler(private val receiver: a_2.a_3) : ((Throwable) -> Unit) {

    override fun invoke(t: Throwable) {
        receiver.d(t)
    }
}
