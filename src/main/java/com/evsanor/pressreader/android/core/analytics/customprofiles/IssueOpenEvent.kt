/*
 * Records an issue.open event for the held issue on each ProfileTracker it receives, with no
 * placeholder pair.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.article.model.Issue

class IssueOpenEvent(private val issue: Issue) : ((ProfileTracker) -> Unit) {

    override fun invoke(profileTracker: ProfileTracker) {
        profileTracker.trackEvent("issue.open", issue, null)
    }
}
