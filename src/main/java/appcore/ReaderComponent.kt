package appcore

import app.di6.CoreComponentImpl

/**
 * The feature component for the page reader. AppInitializer builds it over the core component and keeps
 * it in [component].
 */
interface ReaderComponent {

    /** The core component this feature reads its app-wide objects from. */
    val coreComponent: CoreComponentImpl

    companion object {
        /** Set once by AppInitializer. */
        var component: ReaderComponent? = null
    }
}
