/*
 * Saves the config's JSON text to the app-private file named by the manager's tag, replacing any
 * earlier content; AccountManager runs it on the io scheduler.
 */
package account.store

import android.content.Context
import com.google.gson.JsonElement
import java.util.concurrent.Callable

class ConfigWriter(private val manager: AccountManager, private val config: JsonElement) :
    Callable<Unit> {
    override fun call() {
        // use closes the stream even when the write throws.
        manager.context.openFileOutput(manager.tag, Context.MODE_PRIVATE).use {
            it.write(config.toString().toByteArray())
        }
    }
}
