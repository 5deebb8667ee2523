/*
 * Supplies the app component's hotspot controller as a nullable value, for lazy initialization.
 */
package app.catalog

import app.di2.AppComponent2
import app.mirovik.MirovikController

internal object FeaturedRepositoryProvider : Function0<MirovikController?> {

    override fun invoke(): MirovikController? {
        return AppComponent2.get().hotspotController
    }

}
