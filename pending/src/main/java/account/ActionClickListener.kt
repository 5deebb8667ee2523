/*
 * Handles a click in one of three ways, chosen by the kind given at construction. Kind 0 tells the
 * owning AccountFragment the action was dismissed. Kind 1 reloads publications on a WallFragment.
 * Any other kind asks a HeaderSettingsFragment's router to go back. The owner must be the fragment
 * type that matches the kind, or the cast throws.
 */
package account

import android.view.View
import app.catalog2.CatalogRegistry
import app.library.books.AppComponent
import fragments.BaseFragment2
import sections.Section
import settings.HeaderSettingsFragment
import wall.WallFragment

class ActionClickListener(private val owner: BaseFragment2, private val kind: Int) : View.OnClickListener  {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = owner as AccountFragment
                activity.handleAction(AccountAction.Dismissed)
            }
            1 -> {
                val fragment = owner as WallFragment
                val viewModel = fragment.viewModel

                // The click does nothing unless the Publications section is current.
                if (viewModel.screenState.current() == Section.Publications) {
                    viewModel.reset()

                    // The catalog is fetched or created for the current catalog before
                    // publications are requested.
                    CatalogRegistry.getOrCreateCatalog(AppComponent.get().catalogs().current(), true)

                    viewModel.loadPublications()
                }
            }
            else -> {
                val fragment = owner as HeaderSettingsFragment
                val routerFragment = fragment.routerFragment
                // If there is no router fragment, the click is ignored.
                routerFragment?.handleBack()
            }
        }
    }
}
