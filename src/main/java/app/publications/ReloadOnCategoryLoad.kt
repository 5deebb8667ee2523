/*
 * Callback that ignores the loaded resource and rebuilds the publications list.
 */
package app.publications

import app.ui.Resource

class ReloadOnCategoryLoad(private val viewModel: PublicationsViewModel) : (Resource<*>) -> Unit {

    override fun invoke(data: Resource<*>) {
        viewModel.loadPublications()
    }

}
