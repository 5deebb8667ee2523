package app.catalog.books

class ViewRefreshTask(private val owner: PublicationsListViewModel) : xp.a_2 {
    /**
     * Reloads publications using the query of the current search parameters.
     */
    override fun run() {
        owner.loadPublications(owner.searchLoader.params.query)
    }
}
