package library

import app.di6.CoreComponentImpl

/**
 * The feature component for My Library. AppInitializer builds it over the core component and keeps
 * it in [component].
 */
interface LibraryComponent {

    /** The core component this feature reads its app-wide objects from. */
    val coreComponent: CoreComponentImpl

    companion object {
        /** Set once by AppInitializer. */
        var component: LibraryComponent? = null
    }
}
