package publications.hub

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.model.HubItemView

/**
 * Runs once the sections list is about to draw: gives it its adapter, which the fragment keeps,
 * and the first sections.
 */
class SectionsListInstaller(
    private val view: View,
    private val fragment: PublicationsHubFragment,
    private val list: RecyclerView,
    private val items: List<HubItemView<*>>
) : Runnable {

    override fun run() {
        // The view may have been replaced while waiting for the pre-draw.
        if (fragment.sectionsList !== list || !view.isAttachedToWindow) return
        fragment.sectionsAdapter = fragment.sectionsAdapter()?.also { it.submitItems(items) }
    }
}
