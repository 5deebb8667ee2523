/*
 * On a load-more request, a book catalog with a page token loads that page and clears the token so
 * it is used once; otherwise, with filter criteria and a service query, the service loader
 * refreshes.
 */
package publications.hub

import com.evsanor.pressreader.android.publications.view.PublicationsListView

class PublicationsListListener(private val fragment: PublicationsListFragment) :
	PublicationsListView.Listener {

	override fun onLoadMore(view: PublicationsListView) {
		val viewModel = fragment.viewModel
		val nextPageToken = viewModel.nextPageToken
		if (viewModel.isBookCatalog() && nextPageToken != null) {
			viewModel.loadSearchResults(nextPageToken)
			viewModel.nextPageToken = null
		} else if (viewModel.hasFilterCriteria()) {
			val serviceQuery = viewModel.serviceQuery
			if (serviceQuery != null) {
				viewModel.servicePublicationsLoader.refresh(serviceQuery)
			}
		}
	}
}
