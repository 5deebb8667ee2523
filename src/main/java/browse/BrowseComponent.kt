package browse

import app.di6.CoreComponentImpl

/**
 * The feature component for browsing the catalog by category and region. AppInitializer builds it over the core component and keeps
 * it in [component].
 */
interface BrowseComponent {

    /** The core component this feature reads its app-wide objects from. */
    val coreComponent: CoreComponentImpl

    companion object {
        /** Set once by AppInitializer. */
        var component: BrowseComponent? = null
    }
}
