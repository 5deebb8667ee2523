/*
 * Pairs each incoming list with the catalogs fixed at construction, leaving both unchanged.
 */
package app.catalog

import com.evsanor.pressreader.android.core.catalog.CatalogItem

class PairWithCatalogsLambda(private val catalogs: List<CatalogItem>) : Function1<List<*>, Pair<List<*>, List<CatalogItem>>> {
    override fun invoke(dataInfo: List<*>): Pair<List<*>, List<CatalogItem>> = Pair(dataInfo, catalogs)
}
