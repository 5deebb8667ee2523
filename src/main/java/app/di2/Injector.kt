package app.di2

import app.feed.CategoryFeed
import app.feed.CollectionProvider
import app.feed.IssueSource
import app.feed.SocialProfileFeed
import app.seltanix.render.VoteController
import app.ui.AppVersionChecker
import app.voting.VoteRepository
import app.di6.ComponentHolder
import modules.CoreComponentHolder
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView

/**
 * Hands objects made outside the component graph (views, feeds, helpers) the app-wide objects
 * they keep in fields, from the AppComponent2 holder.
 */
object Injector {

    /** Java callers reach the injector as Injector.component or Injector.instance. */
    @JvmField
    val component: Injector = this

    @JvmField
    val instance: Injector = this

    private val holder: AppComponent2
        get() = AppComponent2.get()

    fun inject(target: AppVersionChecker) {
        target.versionHelper = holder.analytics
        target.settings = holder.userSettings
    }

    fun inject(target: CategoryFeed) {
        target.loader = holder.pageSelector
    }

    fun inject(target: SocialProfileFeed) {
        target.loader = holder.pageSelector
    }

    /** An issue's text-view feed: the page chooser that picks a card's picture from the pages. */
    fun register(target: IssueSource) {
        target.layoutManager = holder.pageSelector
    }

    fun inject(target: CollectionProvider) {
        target.mLayoutManager = holder.pageSelector
    }

    fun inject(target: VoteController) {
        target.voteRepository = VoteRepository()
    }

    fun inject(target: ArticleDetailsView) {
        target.adsRepository = holder.adsRepository
        target.subscriptionCache = holder.serviceStatusCache
        target.analyticsTracker = holder.analytics
        val core = CoreComponentHolder.component
        target.translationSettings = core.autoTranslationRepository.get()
        target.userStatusCache = core.userStatusCache.get()
        target.inlineAdFactory = core.inlineAdFactory.get()
        target.catalogBundleLoader = ComponentHolder.getComponent()?.catalogBundleLoaderProvider?.get()
    }
}
