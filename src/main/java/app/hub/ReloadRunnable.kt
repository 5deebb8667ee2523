/*
 * RxJava Action that reloads the hub view model's newspapers when run.
 */
package app.hub

class ReloadRunnable(val payload: HubViewModel) : io.reactivex.functions.Action {
    override fun run() {
        payload.loadNewspapers()
    }
}
