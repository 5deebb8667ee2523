package app.feed

import a2.ArticlesJsonParser
import android.text.TextUtils
import app.article.model.Article
import app.article.model.Issue
import app.article.model.IssuePage
import app.di2.AppComponent2
import app.library3.MyLibraryItem
import app.seltanix.render.PageSelector
import app.translation.TranslationMode
import bh.LanguageItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import h8.BitmapSizer
import hn.RetryPolicy
import java.util.LinkedList
import java.util.Locale
import of.IssueSubscriber
import qq.IoScheduler
import app.orders.FunctionAdapter
import up.Observable
import up.Single
import wl.ArticleCardModel
import wl.ArticleItem
import wl.SectionHeader

class IssueSource(
        service: Service?,
        val libraryItem: MyLibraryItem
) : BaseSource(service) {

    lateinit var layoutManager: PageSelector

    var loaded = false

    /**
     * Read on first access only. If the initialiser throws, the value stays unset and the next
     * access tries again.
     */
    private val issueLazy by lazy {
        libraryItem.articleMap
            ?: throw NullPointerException("Issue layout is null for ${libraryItem.getIssueKey()}")
    }

    val issue
        get() = issueLazy

    var initialLoad = true

    /**
     * Captured once at construction; later changes to the translation store are not seen here.
     */
    var translationsEnabled = AppComponent2.getInstance().ehProvider.translationStore.isEnabled()

    init {
        AppComponent2.getInstance().run {
            BitmapSizer.instance.register(this@IssueSource)
        }
    }

    fun getLanguageItem() = LanguageItem(
        libraryItem.language,
        Locale(libraryItem.language).displayName,
        null
    )

    fun getTranslationItem(): LanguageItem? = translationIso?.takeIf { it.isNotEmpty() }?.run {
        LanguageItem(this, Locale(this).displayName, null)
    }

    override fun loadItems(): Observable<List<ArticleItem>> {
        // The translation lookup is skipped on the first load. When a translation is found,
        // setLanguage also calls resetState, which sets loaded back to false.
        if (!initialLoad && translationsEnabled) {
            AppComponent2.getInstance().ehProvider.translationStore
                .findTranslation(getLanguageItem().code, TranslationMode.TEXT_VIEW)
                ?.run { setLanguage(code) }
        }

        val issueRequests = if (!initialLoad && translationIso != null) {
            val requests = ArrayList<Single<*>>()
            // Article keys are requested in chunks of 40
            var index = 0
            // One request per chunk. For example, 95 keys give requests at index 0, 40 and 80.
            // Each ids value keeps a trailing comma, as in "a,b,".
            while (index < issue.articleKeys.size) {
                val service = AppComponent2.getInstance().coreDProvider
                        .findService(issue.issue.serviceName)
                val keys = issue.getArticleKeysChunk(index)
                val ids = StringBuilder()
                for (key in keys) {
                    ids.append(key)
                    ids.append(",")
                }
                val request = RestRequest(service, "v1/articles")
                request.addParam("ids", ids.toString())
                request.addParam("articleFields", 1.toString())
                request.addParam("lang", translationIso)
                requests.add(
                        request.execute()
                                .subscribeOn(IoScheduler.scheduler)
                                .map(ArticlesJsonParser.INSTANCE)
                                .retryWhen(RetryPolicy(5, 2000))
                )
                index += 40
            }
            // The per-chunk results are combined by TranslatedArticlesMerger.
            Single.zip(requests, FunctionAdapter(TranslatedArticlesMerger(this), 1))
        } else {
            // Untranslated loads use the issue's display articles, read when the Single is
            // subscribed.
            Single.fromCallable(IssueArticlesCallable(this))
        }

        return issueRequests.flatMapObservable(IssueSubscriber({ articles: List<Article> ->

            if (!initialLoad && translationIso != null) {
                AppComponent2.getInstance().analyticsTracker
                    .trackTranslation(
                        issue.issue.cid,
                        issue.issue.issueDateString,
                        translationIso!!,
                        issue.issue.languageIso
                    )
            }

            // Makes hasMoreItems report true from now on.
            loaded = true

            val items = LinkedList<ArticleItem>()

            var sectionName: String? = null

            val titles = HashSet<String>()

            articles.forEach { article ->
                val aLayout = issue.displayArticles.find { a -> a.alternateTitle == article.alternateTitle }

                // Takes the cover and issue from the layout article with the same alternateTitle.
                // When none matches, empty IssuePage and Issue objects are used.
                article.cover = aLayout?.cover ?: IssuePage()

                val cover = article.cover

                article.issue = aLayout?.issue ?: Issue()

                // A header is added whenever the section differs from the previous article's
                // section. TextUtils.equals treats two nulls as equal.
                if (!TextUtils.equals(sectionName, cover.section)) {
                    sectionName = cover.section

                    items.add(SectionHeader(sectionName, cover.pageNumber)
                    )
                    // Title de-duplication restarts with each new section run, so equal titles in
                    // different sections are all kept.
                    titles.clear()
                }


                val title = article.displayTitle

                if (!titles.contains(title)) {
                    if (article.photo == null) {
                        // layoutManager must be set before this runs, because it is lateinit. A
                        // page is chosen only for articles that have no photo.
                        article.photo = layoutManager.selectBestPage(article)
                    }

                    items.add(ArticleCardModel(article,
                            ArticleCardModel.Options(true, true, true, true)))
                    titles.add(title)
                }
            }

            Observable.just(items as List<ArticleItem>)
        }, 5))
    }

    override fun prefetchDetails(data: List<ArticleItem>): Observable<List<ArticleItem>> {
        // The issue's articles need no extra details, so the data passes through unchanged.
        return Observable.just(data)
    }

    override fun resetState() {
        // initialLoad is left untouched, so a reset does not bring back first-load behaviour.
        loaded = false
    }

    override fun getSourceName() = ""

    override fun hasMoreItems() = loaded
}
