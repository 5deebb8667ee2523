/*
 * For any incoming resource, builds the publications result with buildPublicationsResult and
 * passes it to viewModel.publicationsResult.k.
 */
package app.catalog.books

import kotlin.Unit
import app.ui.Resource

internal class SearchStateHandler(private val viewModel: PublicationsSearchViewModel) :
    (Resource<*>) -> Unit {

    override fun invoke(result: Resource<*>) {
        viewModel.publicationsResult.k(viewModel.buildPublicationsResult())
    }
}
