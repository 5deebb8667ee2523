package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.article.model.Issue

/** Reports the order of an issue to each analytic profile the issue has. */
class IssueProfileHandler(private val issue: Issue) : (List<AnalyticProfile>) -> Unit {
    override fun invoke(profiles: List<AnalyticProfile>) {
        for (profile in profiles) {
            ProfileTracker(profile).trackEvent("issue.order", issue, null)
        }
    }
}
