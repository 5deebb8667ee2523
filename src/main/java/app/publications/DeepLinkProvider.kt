package app.publications

import app.ui.ResourceProvider

/**
 * Builds the publications picker's view model; each call makes a new one.
 */
class DeepLinkProvider(private val resourcesProvider: javax.inject.Provider<*>) : dagger.internal.Provider<Any> {

    override fun get(): Any = PublicationsViewModel(resourcesProvider.get() as ResourceProvider)
}
