package dashboard

import app.di6.CoreComponentImpl

/**
 * The feature component for the home dashboard. AppInitializer builds it over the core component and keeps
 * it in [component].
 */
interface DashboardComponent {

    /** The core component this feature reads its app-wide objects from. */
    val coreComponent: CoreComponentImpl

    companion object {
        /** Set once by AppInitializer. */
        var component: DashboardComponent? = null
    }
}
