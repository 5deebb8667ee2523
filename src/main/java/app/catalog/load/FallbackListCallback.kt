package app.catalog.load

import app.ui.Resource

/**
 * Neither argument is read, so the list and the throwable cannot change what is passed on.
 */
class FallbackListCallback(
        private val callback: (Resource<List<String>>) -> Unit,
        private val owner: CatalogLoader
) : (List<String>?, Throwable?) -> Unit {

    override fun invoke(list: List<String>?, throwable: Throwable?) {

        // Whatever the outcome, the loader's current names state is reported
        callback(owner.namesState)
    }
}
