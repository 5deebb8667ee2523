package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.content.Context
import app.article.model.Article
import app.article.model.Issue
import app.logging.ErrorLogger
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Publisher-defined tracking: the analytic profiles of an issue (v1/analyticprofiles/...) say
 * which events to report and where; this manager loads them through [ProfileManager] and sends
 * the reader's events (page views, article opens, issue downloads) to each profile's tracker.
 */
class CustomProfilesManager(context: Context) {

    val profileManager = ProfileManager(context)
    private val disposables = CompositeDisposable()

    /** The analytic profiles attached to the issue. */
    fun loadProfiles(issue: Issue): Single<List<AnalyticProfile>> = profileManager.getIssueProfiles(issue)

    /** One tracker per profile of the issue. */
    fun getProfileTrackers(issue: Issue): Observable<ProfileTracker> =
        loadProfiles(issue)
            .flatMapObservable { profiles -> Observable.fromIterable(profiles) }
            .flatMapSingle { profile -> profileManager.getProfile(profile.id, profile.version, profileManager.profileCache) }

    private fun track(issue: Issue, event: String, placeholder: Pair<String, String>?) {
        val observer = object : DisposableObserver<ProfileTracker>() {
            override fun onNext(tracker: ProfileTracker) = tracker.trackEvent(event, issue, placeholder)
            override fun onError(e: Throwable) { ErrorLogger.accept(e); disposables.remove(this) }
            override fun onComplete() { disposables.remove(this) }
        }
        disposables.add(observer)
        getProfileTrackers(issue).subscribe(observer)
    }

    fun trackPageView(pageNumber: Int, issue: Issue) = track(issue, "pageview", "{page}" to pageNumber.toString())

    fun trackPagePreview(pageNumber: Int, issue: Issue) = track(issue, "pageview.preview", "{page}" to pageNumber.toString())

    fun trackIssueOpen(issue: Issue) = track(issue, "issue.open", null)

    fun trackIssueDownload(issue: Issue) = track(issue, "issue.download", null)

    fun trackArticleDetailed(article: Article) {
        val issue = article.issue ?: return
        track(issue, "article.detailed", "{articleId}" to article.getDisplayId())
    }

    fun trackArticlePreview(article: Article) {
        val issue = article.issue ?: return
        track(issue, "article.preview", "{articleId}" to article.getDisplayId())
    }
}
