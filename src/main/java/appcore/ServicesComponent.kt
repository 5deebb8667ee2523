package appcore

import app.di6.CoreComponentImpl

/**
 * The component of the account services (registration, sign-in providers), built over the core
 * component and kept in modules.ServicesComponentHolder.
 */
interface ServicesComponent {
    val coreComponent: CoreComponentImpl
}
