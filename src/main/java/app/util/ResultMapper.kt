/*
 * Predicate object that reports whether a Resource has a result, using hasResult.
 */
package app.util

import app.ui.Resource
import app.ui.hasResult

object ResultMapper : (Resource<*>) -> Boolean {

    override fun invoke(resource: Resource<*>): Boolean {
        return resource.hasResult
    }

}
