/*
 * Supplies a new lenient Gson on every get() call, after checking that the module is non-null.
 */
package app.di4

import app.modules.ApiModule
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Objects

internal class GsonProvider constructor(
    private val module: ApiModule?,
) : dagger.internal.Provider<Gson> {
    override fun get(): Gson {
        Objects.requireNonNull(module)
        // Lenient mode makes Gson accept some malformed JSON.
        return GsonBuilder().setLenient().create()
    }
}
