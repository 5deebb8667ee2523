/*
 * Action that reloads publications with the query stored in the owner's searchLoader parameters.
 */
package app.catalog.books

import io.reactivex.functions.Action

class ViewRefreshTask(private val owner: PublicationsListViewModel) : Action {
    override fun run() {
        owner.loadPublications(owner.searchLoader.params.query)
    }
}
