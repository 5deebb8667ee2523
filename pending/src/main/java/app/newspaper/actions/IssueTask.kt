/*
 * Runs one of three background jobs chosen by kind, casting the target to the type that job needs.
 * Kind 0 records an issue open for tracking and analytics and counts opens in preferences. Kind 1
 * fetches the catalog for a Service. Any other value converts an ArticleList's loaded data.
 */
package app.newspaper.actions

import app.catalog2.CatalogRegistry
import app.core.PrefsUtil
import app.di2.AppComponent2
import articles.ArticleList
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.IssueOpenErrorHandler
import com.evsanor.pressreader.android.core.analytics.customprofiles.IssueOpenEvent
import java.util.concurrent.Callable
import app.logging.ErrorLogger

class IssueTask(
    private val target: Any,
    private val kind: Int,
) : Callable<Any?> {

    override fun call(): Any? = when (kind) {
        0 -> {
            val view = target as NewspaperView
            val exp = view.readingTracker
            exp.onIssueOpened(view, view.issue)
            val _this = view.analytics
            val issue = view.issue
            val issueData = issue.issueData
            val observable = _this.getProfileTrackerForIssue(issueData)
            observable.p(
                    IssueOpenEvent(issueData)::track,
                    IssueOpenErrorHandler(ErrorLogger)::invoke,
                    zp.a_2.c,
                    zp.a_2.d,
                )
            val appSettings = AppComponent2.get().appSettings
            // The counter is read, incremented and written back; apply() saves asynchronously. For
            // example, a stored 9 becomes 10 and reaches the threshold.
            val issueOpensCount = appSettings.prefs.getInt("issue_opens_count", 0) + 1
            appSettings.prefs.edit().putInt("issue_opens_count", issueOpensCount).apply()
            // Report the tenth opened issue only once
            if (issueOpensCount >= 10 && !appSettings.prefs.getBoolean("issue_10_opens", false)) {
                exp.onTenOpens()
                // This flag makes later opens (11, 12, ...) skip onTenOpens even though the
                // counter keeps growing.
                PrefsUtil.putBoolean(appSettings.prefs, "issue_10_opens", true)
            }
            Unit
        }
        1 -> {
            CatalogRegistry.getOrCreateCatalog(
                target as Service, false
            ).get()
        }
        else -> {
            // Any kind other than 0 or 1 lands here, so the target must then be an ArticleList.
            val articleList = target as ArticleList
            val loadedData = articleList.dataSource.getLoadedData()
            articleList.convert(loadedData)
        }
    }
}
