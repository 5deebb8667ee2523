/*
 * Passes each received JSON element, with the stored issue code, to the presenter's
 * createUrlsToIssue.
 */
package app.ixtaria

import com.google.gson.JsonElement

class PagesJsonHandler(private val pagesPresenter : IxtaRiaPresenter, private val issueCode : String) : (JsonElement) -> Unit {
    override fun invoke(element : JsonElement) {
        pagesPresenter.createUrlsToIssue(issueCode, element)
    }
}
