/*
 * Each get call returns the Braze instance for the Context its provider gives. A null from
 * Braze.getInstance throws NullPointerException with the given message.
 */
package app.di2

import android.content.Context
import com.braze.Braze
import java.util.Objects

class BrazeProvider(val module: RefreshListener, val contextProvider: javax.inject.Provider<Context>) : dagger.internal.Provider<Any> {

    override fun get(): Any {
        val context = contextProvider.get()
        return Objects.requireNonNull(Braze.getInstance(context), "Cannot return null from a non-@Nullable @Provides method")
    }
}
