/*
 * Feed source that turns one library issue into section headers and article cards. While
 * initialLoad is true, or no translation language is set, articles come straight from the issue
 * layout. Otherwise the article keys are fetched page by page in that language and merged. Each
 * article is then matched back to the layout by alternateTitle to borrow its cover page and issue.
 * A header is emitted whenever the section changes, and repeated titles within one section are
 * dropped. layoutManager must be set before loading, and loaded drives hasMoreItems.
 */
package app.feed

import android.text.TextUtils
import app.article.model.Article
import app.article.model.Issue
import app.article.model.IssuePage
import app.di2.AppComponent2
import app.library3.MyLibraryItem
import app.seltanix.render.PageSelector
import app.translation.TranslationScreen
import translation.Translations
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import app.retry.RetryPolicy
import app.di2.Injector
import java.util.LinkedList
import java.util.Locale
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import app.feed.items.SectionHeader

class IssueSource(
        service: Service?,
        val libraryItem: MyLibraryItem
) : BaseSource(service) {

    lateinit var layoutManager: PageSelector

    var loaded = false

    /**
     * Resolved on first access, so a missing layout fails only when issue is first read, with a
     * NullPointerException naming the issue key.
     */
    private val issueLazy by lazy {
        libraryItem.articleMap
            ?: throw NullPointerException("Issue layout is null for ${libraryItem.getIssueKey()}")
    }

    val issue
        get() = issueLazy

    /**
     * While true, loadItems uses the issue's own articles and skips both the target-language
     * lookup and the per-language requests.
     */
    var initialLoad = true

    var translationsEnabled = AppComponent2.get().autoTranslationStateController.autoTranslationRepository.isEnabled(TranslationScreen.TEXT_VIEW)

    init {
        AppComponent2.getInstance().run {
            Injector.instance.register(this@IssueSource)
        }
    }

    fun getLanguageItem() = Translations.Language(
        libraryItem.languageCode ?: "",
        Locale(libraryItem.languageCode ?: "").displayName,
        null
    )

    fun getTranslationItem(): Translations.Language? = translationIso?.takeIf { it.isNotEmpty() }?.run {
        Translations.Language(this, Locale(this).displayName, null)
    }

    override fun loadItems(): Observable<List<ArticleItem>> {
        // setLanguage also calls resetState, so loaded goes back to false before this load runs.
        if (!initialLoad && translationsEnabled) {
            AppComponent2.get().autoTranslationStateController.autoTranslationRepository
                .getTargetLanguage(getLanguageItem().code, TranslationScreen.TEXT_VIEW)
                ?.run { setLanguage(code) }
        }

        val issueRequests = if (!initialLoad && translationIso != null) {
            val requests = ArrayList<Single<List<Article>>>()
            // Article keys are requested in chunks of 40
            var index = 0
            // index advances by 40, one request per step; for example 95 keys give three requests,
            // at indexes 0, 40 and 80.
            while (index < issue.getArticleKeys().size) {
                val service = AppComponent2.get().serviceManager
                        .getService(libraryItem.serviceName)
                val keys = issue.getArticleKeysPage(index)
                // Each key is followed by a comma, the last one included, e.g. keys a and b give
                // "a,b,".
                val ids = StringBuilder()
                for (key in keys) {
                    ids.append(key)
                    ids.append(",")
                }
                val request = RestRequest(service, "v1/articles")
                request.addQueryParameter("ids", ids.toString())
                request.addQueryParameter("articleFields", 1.toString())
                request.addQueryParameter("lang", translationIso)
                // Each page request runs on the io scheduler, is parsed into articles and is
                // retried under RetryPolicy(5, 2000).
                requests.add(
                        request.get()
                                .subscribeOn(Schedulers.io())
                                .map(ArticlesJsonParser.INSTANCE)
                                .retryWhen(RetryPolicy(5, 2000))
                )
                index += 40
            }
            // zip waits for every page and passes all results as one array to
            // TranslatedArticlesMerger; if any page still errors after its retries, the whole load
            // errors.
            Single.zip(requests, Function<Array<Any>, List<Article>> { TranslatedArticlesMerger(this).invoke(it) })
        } else {
            Single.fromCallable(IssueArticlesCallable(this))
        }

        return issueRequests.flatMapObservable { articles: List<Article> ->

            if (!initialLoad && translationIso != null) {
                // The event is only sent for translated loads, with the issue date formatted as
                // yyyyMMdd.
                AppComponent2.get().analytics
                    .trackEventWithParams(
                        libraryItem.getCid(),
                        libraryItem.getIssueDateString("yyyyMMdd", Locale.US),
                        translationIso!!,
                        libraryItem.languageCode ?: ""
                    )
            }

            // Set before items are built, so hasMoreItems is true from the first emitted list
            // until the next resetState.
            loaded = true

            val items = LinkedList<ArticleItem>()

            var sectionName: String? = null

            val titles = HashSet<String>()

            // An article with no layout match gets an empty IssuePage and Issue, so cover below is
            // never null.
            articles.forEach { article ->
                val aLayout = issue.getArticles().find { a -> a.alternateTitle == article.alternateTitle }

                article.cover = aLayout?.cover ?: IssuePage()

                val cover = article.cover

                article.issue = aLayout?.issue ?: Issue()

                // sectionName starts null, so the first article opens a header unless its section
                // is also null; titles is cleared so the repeat check only covers the current
                // section run.
                if (!TextUtils.equals(sectionName, cover.section)) {
                    sectionName = cover.section

                    items.add(SectionHeader(sectionName, cover.pageNumber)
                    )
                    titles.clear()
                }


                val title = article.displayTitle

                // Only the first article with a given displayTitle in a section run becomes a
                // card; later ones are skipped.
                if (!titles.contains(title)) {
                    if (article.photo == null) {
                        // Reads the lateinit layoutManager, so loading before it is set throws.
                        article.photo = layoutManager.selectBestPage(article)
                    }

                    items.add(ArticleCardModel(article,
                            ArticleCardModel.Options(true, true, true, true)))
                    titles.add(title)
                }
            }

            Observable.just(items as List<ArticleItem>)
        }
    }

    /**
     * Skips the base class's listener callbacks and related-article requests; items are emitted
     * unchanged.
     */
    override fun prefetchDetails(data: List<ArticleItem>): Observable<List<ArticleItem>> {
        return Observable.just(data)
    }

    override fun resetState() {
        loaded = false
    }

    override fun getSourceName() = ""

    override fun hasMoreItems() = loaded
}
