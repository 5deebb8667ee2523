/*
 * Runs one of two blocking loads on call: kind 0 fetches the service's catalog, and any other kind
 * reads an issue layout's article list.
 */
package app.catalog

import app.article.model.IssueLayout
import app.catalog2.CatalogRegistry
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

class ServiceCallable2(private val source: Any, private val kind: Int) : Callable<Any> {

	override fun call(): Any? {
		return when (kind) {
			0 -> CatalogRegistry.getOrCreateCatalog((source as Service), false).fetch()
			else -> (source as IssueLayout).getArticleList()
		}
	}

}
