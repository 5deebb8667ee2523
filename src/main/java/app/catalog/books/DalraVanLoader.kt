/*
 * Collects the co-branding configurations from the use case and posts each one that has a value to
 * the list view model's dalraVanState.
 */
package app.catalog.books

import app.dalravan.DalraVanConfigurationItem
import kotlinx.coroutines.flow.collect

class DalraVanLoader(private val viewModel: PublicationsListViewModel) {

    suspend fun loadDalraVan() {
        val configurations = viewModel.getDalraVanUseCases.invoke()

        // Results whose getOrNull is null are skipped. postValue is used because loadSearchResults
        // runs this on Dispatchers.IO, off the main thread.
        configurations.collect { result ->
            result.getOrNull()?.let { viewModel.dalraVanState.postValue(DalraVanConfigurationItem.create(it)) }
        }
    }
}
