/*
 * Passes a swipe-to-refresh gesture on to the hub view model's refresh.
 */
package publications.hub

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(val owner: PublicationsHubFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        owner.viewModel.refresh()
    }
}
