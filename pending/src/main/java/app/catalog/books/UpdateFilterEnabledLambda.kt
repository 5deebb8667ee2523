/*
 * Decides whether a filter is enabled and passes the flag to the given holder, using sectionFlagC
 * by default, or in the Articles section whether the articles result is non-empty.
 */
package app.catalog.books

import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import app.ui.isEmpty

/**
 * UpdateFilterEnabledLambda - updates filter enabled state in search view model.
 */
class UpdateFilterEnabledLambda(
    private val enabledFlag: p1.l_2<Boolean>,
    private val viewModel: SearchViewModel
) : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        // A null flag counts as false.
        val isBooksEnabled = viewModel.sectionFlagC.d() ?: false
        var isEnabled = isBooksEnabled
        
        if (viewModel.publicationsMutable.d() == PublicationsAdapter.BooksSection.Articles) {
            val articlesResult = viewModel.articlesParamsA.d()
            isEnabled = !articlesResult.isEmpty()
        }
        
        enabledFlag.k(isEnabled)
    }
}
