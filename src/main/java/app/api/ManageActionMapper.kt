/*
 * An RxJava mapper with two modes chosen by type: MANAGE_ACTION picks the action named manage from
 * a response, and ERROR_HANDLER logs an error and reports it as handled.
 */
package app.api

import app.errors.ErrorResult
import com.google.gson.JsonElement

internal class ManageActionMapper(private val type: Int) : io.reactivex.functions.Function<Any, Any?> {
    override fun apply(t: Any): Any? {
       when(type) {
           0 -> {
               val container = t as JsonElement
               // Scans the actions array in order and returns the first object whose name is
               // manage; later matches are ignored, and no match gives null.
               for (s in container.asJsonObject.getAsJsonArray("actions")) {
                   val actionObj = s.asJsonObject
                   val action = actionObj.get("name").asString
                   if ("manage".equals(action)) {
                       return actionObj
                   }
               }
               return null
           }

           else -> {
               val e = t as Throwable
                timber.log.Timber.e(e)
               return ErrorResult.Handled
           }
       }
    }

    companion object {
        @JvmField
        val MANAGE_ACTION: ManageActionMapper
        val ERROR_HANDLER: ManageActionMapper
        init {
            MANAGE_ACTION = ManageActionMapper(0)
            ERROR_HANDLER = ManageActionMapper(1)
        }
    }
}
