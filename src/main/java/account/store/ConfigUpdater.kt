/*
 * Publishes a non-null config to the manager's configSubject; a null response or an error leaves
 * the subject unchanged.
 */
package account.store

import com.google.gson.JsonElement

class ConfigUpdater(
    private val manager: AccountManager
) : (JsonElement?, Throwable?) -> Unit {

    override fun invoke(
        response: JsonElement?,
        throwable: Throwable?
    ) {
        if(response != null) {
            manager.configSubject.onNext(response)
        }
    }
}
