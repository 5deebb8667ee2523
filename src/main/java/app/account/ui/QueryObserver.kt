/*
 * Pushes each search query value onto the catalog of the list's ResultsAdapter. Nothing happens
 * when there is no list, no adapter, or an adapter of another type.
 */
package app.account.ui

class QueryObserver(val fragment: BundlePaymentOptionsFragment) : (String?) -> Unit {

    override fun invoke(value: String?) {
        fragment.recyclerView
            ?.adapter
            ?.let { it as? ResultsAdapter }
            ?.let { it.catalog }
            ?.let { it.query = value!! }
    }

}
