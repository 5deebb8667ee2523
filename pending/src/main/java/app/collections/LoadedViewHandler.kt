/*
 * Binds the collection list each time the subscription-id resource changes. Every non-null
 * resource updates the loading status view. Only a success goes on to build the list, and only
 * while the fragment has a view and a recycler view. The adapter is built on the first success,
 * along with a CollectionProvider stored as the fragment's resourceHolder, and is reused after
 * that. Decorations, layout manager and adapter are set again on each success.
 */
package app.collections

import android.util.TypedValue
import androidx.recyclerview.widget.GridLayoutManager
import app.decoration.ColumnSpacingDecoration
import app.fallback.ErrorFallback
import app.feed.CollectionProvider
import app.feed.TtsLanguageApplier
import app.grid.SpanSizes
import app.seltanix.render.FirstPageSelector
import app.seltanix.render.PageSelector
import app.recycler.removeItemDecorations
import app.status.bindLoadingState
import app.ui.Resource
import com.evsanor.globe2go.android.R

internal class LoadedViewHandler(
    private val fragment: CollectionFragment
) : (Resource<*>?) -> Unit {

    override fun invoke(resource: Resource<*>?) {
        if (resource == null) {
            return
        }
        fragment.view?.let { view ->
            bindLoadingState(resource, fragment.loadingStatusView, null)
            if (resource !is Resource.SuccessState<*>) {
                return
            }
            // A success must carry the subscription id as a String, or this cast throws.
            val subscriptionId = resource.data as String
            val recyclerView = fragment.recyclerView ?: return
            val context = view.context
            if (fragment.adapter == null) {
                val provider =
                    CollectionProvider(ErrorFallback.getService(), subscriptionId, fragment.viewModel.selectedCollection)
                fragment.resourceHolder = provider
                provider.attach(TtsLanguageApplier(context))
                fragment.adapter = CollectionFragment.CollectionAdapter(
                    fragment.compactLayout,
                    fragment,
                    fragment.resourceHolder,
                    if (fragment.tracker.settings.showFirstPage)
                        FirstPageSelector(context)
                    else
                        PageSelector(context, 0, 0)
                )
            }

            val value = TypedValue()
            context.resources.getValue(R.integer.rss_column_count, value, true)
            // Single column unless the compact layout is used
            val spanCount = if (fragment.compactLayout) value.data else 1

            // Old decorations are removed first so that repeated successes don't stack spacing.
            recyclerView.removeItemDecorations()
            recyclerView.addItemDecoration(ColumnSpacingDecoration(spanCount))
            // The toolbar scroll listener is added only before this adapter is attached, so a
            // later success doesn't add a second one.
            if (recyclerView.adapter !== fragment.adapter) {
                fragment.toolbar?.let { recyclerView.addOnScrollListener(CollectionFragment.ToolbarScrollListener(it)) }
            }
            // The grid always has value.data columns; SpanSizes decides how many of them each item
            // spans.
            recyclerView.layoutManager =
                GridLayoutManager(context, value.data).apply {
                    fragment.adapter?.let {
                        spanSizeLookup = SpanSizes.create(
                            fragment.compactLayout,
                            it,
                            value.data
                        )
                    }
                }
            recyclerView.adapter = fragment.adapter

            // articleActions is reset to a plain PageSelector on every success, whatever selector
            // the adapter was built with.
            fragment.adapter?.articleActions = PageSelector(view.context, 0, 0)
        }
    }
}
