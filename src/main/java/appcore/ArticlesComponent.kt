package appcore

import app.di6.CoreComponentImpl

/**
 * The feature component for articles, their text and feeds. AppInitializer builds it over the core component and keeps
 * it in [component].
 */
interface ArticlesComponent {

    /** The core component this feature reads its app-wide objects from. */
    val coreComponent: CoreComponentImpl

    companion object {
        /** Set once by AppInitializer. */
        var component: ArticlesComponent? = null
    }
}
