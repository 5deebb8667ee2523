package app.api

import com.google.gson.JsonArray

class EmptyResultMapper(val kind: Int) : xp.i_2<Any?, Any> {
    override fun apply(e: Any?): Any {
        // The input is ignored: kind 0 yields an empty JSON array, any other kind an empty map.
        when (kind) {
            0 -> return JsonArray()
            else -> return HashMap<String, Any>()
        }
    }

    companion object {
        val emptyArrayMapper = EmptyResultMapper(0)
        val emptyMapMapper = EmptyResultMapper(1)
    }
}
