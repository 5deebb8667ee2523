package app.hub

/**
 * This action reloads the hub using the view model's current mode and filters.
 */
class ReloadRunnable(val payload: HubViewModel) : xp.a_2 {
    override fun run() {
        payload.loadNewspapers()
    }
}
