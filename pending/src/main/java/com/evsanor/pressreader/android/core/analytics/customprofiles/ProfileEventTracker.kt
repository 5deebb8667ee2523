/*
 * Sends profile-tracker analytics events for article detail views, article previews and page
 * previews. Each public tracking method first resolves the trackers for its article or issue
 * through ProfileManager. It then passes .p a lambda that calls trackEvent with an event name, the
 * issue and one placeholder-to-value pair. A second lambda hands any Throwable to gw.a_2.a.d.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.annotation.SuppressLint
import android.content.Context
import app.article.model.Article
import app.article.model.Issue
import up.o_2

@SuppressLint("CheckResult")
class ProfileEventTracker(context: Context) {
    /**
     * Built once from the given context; every tracker lookup below goes through this one
     * instance.
     */
    private val profileManager: ProfileManager = ProfileManager(context)

    fun trackArticleDetailed(article: Article) {
        getProfileTrackersForArticle(article)
            .p(
                {
                    it.trackEvent("article.detailed", article.issue, "{articleId}" to article.getDisplayId())
                },
                { gw.a_2.a.d(it) },
                zp.a_2.c,
                zp.a_2.d
            )
    }

    fun trackArticlePreview(article: Article) {
        getProfileTrackersForArticle(article)
            .p(
                {
                    it.trackEvent("article.preview", article.issue, "{articleId}" to article.getDisplayId())
                },
                { gw.a_2.a.d(it) },
                zp.a_2.c,
                zp.a_2.d
            )
    }

    /**
     * Picks a source in a fixed order. The article's own profileTrackers win. Next come the
     * issue's trackers, but only when that issue has a local copy. Otherwise gq.i_2.b is cast to
     * the same type.
     */
    private fun getProfileTrackersForArticle(article: Article): o_2<ProfileTracker> {
        val issue = article.issue
        val profileTrackers = article.profileTrackers
        return when {
            profileTrackers != null -> profileManager.getProfileTracker(profileTrackers)
            issue != null && issue.getLocalIssue() != null -> getProfileTrackerForIssue(issue)
            else -> gq.i_2.b as o_2<ProfileTracker>
        }
    }

    fun getProfileTrackerForIssue(issue: Issue): o_2<ProfileTracker> {
        return profileManager.getProfileTrackerForCid(issue)
    }

    /**
     * The page number is sent as text under the {page} placeholder.
     */
    fun trackPagePreview(page: Int, issue: Issue) {
        getProfileTrackerForIssue(issue)
            .p(
                {
                    it.trackEvent("pageview.preview", issue, "{page}" to page.toString())
                },
                { gw.a_2.a.d(it) },
                zp.a_2.c,
                zp.a_2.d
            )
    }
}
