/*
 * Supplies radio IssueLayouts as RxJava Singles, either built locally by IssueRadioLoader or
 * parsed from the "get-newspaper-radio" XML response. Successful results go into a cache keyed by
 * cid that both load methods share. The cache is read when a method is called, not on
 * subscription, and is written only in doOnSuccess. So two calls that miss before either finishes
 * both load, and the later result replaces the earlier one.
 */
package radio

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.radio.net.NoArticlesForRadioException
import app.library3.MyLibraryItem
import mapping.RadioMapper
import model.Article
import model.IssueLayout
import model.PageSize
import model.RadioSection
import ki.RequestHelper
import app.request.ErrorResult as Error
import app.request.SuccessResult as Success
import app.request.XmlRequest
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

class RadioRepository(val requestHelper: RequestHelper, val mapper: RadioMapper) {
    /**
     * Synchronized because doOnSuccess writes from computation threads while callers may read from
     * any thread.
     */
    private val cache: MutableMap<String?, IssueLayout> = Collections.synchronizedMap(LinkedHashMap<String?, IssueLayout>())

    fun loadIssue(issue: MyLibraryItem?, service: Service?): Single<IssueLayout> {
        val cachedValue = cache[issue?.cid]
        return if (cachedValue != null) {
           Single.just(cachedValue)
        } else {
            // fromCallable defers the loader until subscription, and any exception it throws
            // becomes the Single's error with nothing cached.
            Single.fromCallable(IssueRadioLoader(issue, service))
                    .subscribeOn(Schedulers.computation())
            .doOnSuccess {
                if (issue != null) {
                    cache.put(issue.cid, it)
                }
            }
        }
    }

    fun loadByCidAndDate(cid: String?, issueDate: Date?, service: Service?): Single<IssueLayout> {
        val cachedValue = cache[cid]
        return if (cachedValue != null) {
            Single.just(cachedValue)
        } else {
                    // With a null issueDate the request body is empty and the map step below fails
                    // anyway. Dates use yyyy-MM-dd with Locale.US so the digits stay ASCII
                    // whatever the device locale.
                    requestHelper.execute(
                        XmlRequest(service?.getRequestSession(), "get-newspaper-radio",
                            if (issueDate == null) "" else String.format("<cid>%s</cid><issueDate>%s</issueDate>", cid, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(issueDate))
                        )
                    ).map { dqResponse ->
                    val result = dqResponse.result
                    // An Error result rethrows its exception, and a success without both cid and
                    // issueDate becomes an IllegalArgumentException.
                    if (result is Success && cid != null && issueDate != null) {
                        val item = result.data
                        val catalogItem = mapper.catalog.getNewspaper(null, cid)
                        val layout = IssueLayout()

                        val issueNode = item.getChild("issue")

                        layout.service = service
                        // These attributes are parsed with toInt, so a non-numeric value fails the
                        // whole Single.
                        layout.freePlayDuration = issueNode.getAttribute("free-play-duration").toInt()
                        layout.freeArticles = issueNode.getAttribute("free-articles").toInt()
                        layout.isVoteDisabled = issueNode.getAttribute("vote-disabled") == "1"
                        // Leaves two %s placeholders, height first and then page number.
                        layout.pageUrlTemplate = "${item.getChild("page-image-url").value}&height=%s&page=%s"

                        for (page in item.getChild("pages").children) {
                            layout.pages.put(page.getAttribute("page-number").toInt(),
                                PageSize(
                                    page.getAttribute("page-number"),
                                    page.getAttribute("page-name"),
                                    page.getAttribute("page-width").toInt(),
                                    page.getAttribute("page-height").toInt()
                                )
                            )
                        }

                        for (section in item.getChild("sections").children) {
                            val articles = section.getChild("articles").children.map { Article(it, catalogItem, issueDate) }
                            val s = RadioSection(section.getAttribute("name"), articles)
                            // Sections without articles are left out of the layout.
                            if (articles.isNotEmpty()) {
                                layout.sections.add(s)
                            }
                        }
                        layout
                    } else {
                        throw if (result is Error) result.exception else IllegalArgumentException("cid and issueDate are required")
                    }
                }.observeOn(Schedulers.computation())
            .doOnSuccess {
                // Throwing inside doOnSuccess turns the success into an error, so a layout without
                // articles is never cached. Because empty sections were dropped above, this fires
                // when the response had no section with articles.
                if (it.sections.map { it.articles }.flatten().isEmpty()) {
                    throw NoArticlesForRadioException()
                } else {
                    if (cid != null) {
                        cache.put(cid, it)
                    }
                }
            }
        }
    }
}
