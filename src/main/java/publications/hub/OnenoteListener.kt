/*
 * Collects the hub's section list resource while the owner is resumed and pushes each emission
 * into the fragment's sections list, adapter and loading status view. OnenoteListener runs a
 * PublicationsListCollector under repeatOnLifecycle, and the collector hands each emission to a
 * PublicationsListUpdater. The updater either defers adapter creation to a SectionsListInstaller
 * until the list's next draw, or submits items to the adapter already present. It reads the
 * fragment's sectionsList, sectionsAdapter and view afresh on every emission, so its behaviour
 * follows the fragment's current state rather than anything it stores.
 */
package publications.hub

import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.ui.Resource
import app.ui.getData
import com.evsanor.pressreader.android.publications.model.HubItemView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import app.localstore.ui.SectionsAdapter
import androidx.lifecycle.LifecycleOwner
import app.view.EmptyStateView

class OnenoteListener(
        lifecycleOwner: LifecycleOwner,
        viewEffects: Flow<Resource<List<HubItemView<*>>>>,
        fragment: PublicationsHubFragment
) {
    private val collector = PublicationsListCollector(viewEffects, fragment)
    private val lifecycleOwner = lifecycleOwner

    suspend fun run() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            collector.run()
        }
    }

    internal class PublicationsListCollector(
            private val viewEffects: Flow<Resource<List<HubItemView<*>>>>,
            private val fragment: PublicationsHubFragment
    ) {
        private val updater = PublicationsListUpdater(fragment)

        suspend fun run() {
            viewEffects.collect(updater::handle)
        }

        internal class PublicationsListUpdater(private val fragment: PublicationsHubFragment) {
            fun handle(it: Resource<List<HubItemView<*>>>) {
                // Refresh the leading sections when the lazy home layout is active
                if (fragment.isHome) {
                    fragment.sectionsAdapter?.run {
                        // Only an adapter holding 4 to 6 items has its first four positions
                        // redrawn. For example, 5 items notifies positions 0 to 3, while 3 or 7
                        // items notifies nothing.
                        if (itemCount in 4..6) {
                            notifyItemRangeChanged(0, 4)
                        }
                    }
                }

                // A resource without data, such as loading or error, falls back to an empty list.
                val catalogList = it.getData() ?: listOf()
                // With a list but no adapter yet, installation waits for the list's next pre-draw
                // through a one-shot listener. Without a list, nothing is installed or submitted.
                if (fragment.sectionsList != null && fragment.sectionsAdapter == null) {
                    OneShotPreDrawListener.add(
                            fragment.sectionsList!!,
                            SectionsListInstaller(
                                    fragment.sectionsList!!,
                                    fragment,
                                    fragment.sectionsList!!,
                                    catalogList
                            )
                    )
                } else {
                    if (fragment.sectionsList != null) fragment.sectionsAdapter?.submitItems(
                            catalogList
                    )
                }
                val view = fragment.view
                // Status binding needs the fragment's view, so a fragment without a view skips it.
                // A null activity leaves the loading text null.
                if (view != null) {
                    val listLoadingStatusView = view.findViewById<LoadingStatusView>(
                            R.id.publications_loading_status_view
                    )
                    EmptyStateView.bindStatus(
                            it,
                            listLoadingStatusView,
                            fragment.activity?.getString(R.string.loading_publications)
                    )
                }
                // Null or empty data clears the items of whatever SectionsAdapter the list holds,
                // after the submit or install step above.
                if (it.getData() == null || it.getData()?.isEmpty() == true) {
                    ((fragment.sectionsList?.adapter) as? SectionsAdapter)?.items?.clear()
                }
            }
        }
    }
}
