/*
 * Runnable that takes the FeedLoader from a pair's first slot and submits its content to the hub's
 * feed.
 */
package app.catalog.books

import android.util.Pair
import app.feed.FeedLoader

class PairDispatchTask(
    private val viewModel: PublicationsHubViewModel,
    private val result: Pair<*, *>
) : Runnable {
    override fun run() {
        viewModel.feed.submit((result.first as FeedLoader).content)
    }
}
