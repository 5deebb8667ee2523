/*
 * Builds a radio IssueLayout from a library item's local article map, synchronously on whatever
 * thread calls it. It loads the map lazily and records every page's size. It then walks only the
 * pages that have article areas and groups their articles into sections by section name, in
 * first-seen order. A layout with no sections, including the case of a null issue, ends in an
 * exception instead of being returned.
 */
package radio

import app.article.model.IssueLayout as ArticleLayout
import app.article.model.IssuePage
import com.evsanor.pressreader.android.core.Service
import app.library3.MyLibraryItem
import model.Article
import model.IssueLayout
import model.PageSize
import model.RadioSection
import session.UserSession
import java.util.concurrent.Callable

class IssueRadioLoader(val issue: MyLibraryItem?, val service: Service?) : Callable<IssueLayout> {
    override fun call(): IssueLayout {
        val IssueItem = issue
        var myservice = service
        if(IssueItem != null) {
            // The loaded map is stored back on the item, so later calls with the same item skip
            // the load.
            if(IssueItem.articleMap == null) {
                IssueItem.articleMap = ArticleLayout.load(IssueItem);
            }
        }
        val layout = IssueLayout()
        layout.issueKey = IssueItem?.getIssueKey()
        layout.service = myservice
        layout.pageUrlTemplate = ""

        // Insertion order keeps sections in the order their first page appears, and non-adjacent
        // pages of one section merge into a single entry.
        val sectionMap = LinkedHashMap<String, RadioSection>()

        if (IssueItem != null) {
            IssueItem.articleMap?.let {
                val ixtaRia: List<IssuePage>? = it.getPages(false);

                if(ixtaRia != null) {
                    // Pages that carry articles; these are grouped into sections below
                    val articleAreaList: MutableList<IssuePage> = ArrayList<IssuePage>();
                    for (issuePage in ixtaRia) {
                        layout.pages.put(issuePage.pageNumber, PageSize(
                            issuePage.pageNumber.toString(),
                            issuePage.label,
                            issuePage.bounds.width,
                            issuePage.bounds.height
                        ))

                        issuePage.areas?.apply {
                            if (this.isNotEmpty()) {
                                articleAreaList.add(issuePage)
                            }
                        }
                    }

                    for (issuePage in articleAreaList) {
                        val articles = ArrayList<Article>()
                        var s = sectionMap[issuePage.section]
                        issuePage.areas?.let {
                            val mapped = it.map {
                                // On a section's first page s is still null, so sectionName is
                                // null here and is set in the branch below. For later pages it
                                // takes the existing section's name.
                                Article(UserSession.getSubject().value?.userId, it).also {
                                    it.sectionName = s?.name
                                }
                            }.distinct()
                            articles.addAll(mapped)

                            if (articles.size > 0) {
                                if (s == null) {
                                    s = RadioSection(issuePage.section, articles)
                                    sectionMap[issuePage.section] = s
                                    articles.forEach { it.sectionName = s?.name }
                                } else {
                                    s.apply {
                                        this.articles.addAll(articles)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        layout.sections.addAll(sectionMap.values)

        // This RuntimeException surfaces as the error of the Single that RadioRepository builds
        // around this loader.
        if (layout.sections.isEmpty()) {
            throw RuntimeException("No data")
        } else {
            return layout
        }
    }
}
