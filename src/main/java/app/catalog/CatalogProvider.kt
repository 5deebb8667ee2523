/*
 * Supplies the catalog repository from the app component, for use as a lazy initializer.
 */
package app.catalog

import app.db.CatalogRepository
import app.di2.AppComponent2

internal object CatalogProvider : Function0<CatalogRepository> {

    override fun invoke(): CatalogRepository {
        return AppComponent2.get().catalogRepository
    }

}
