/*
 * On any error, rebuilds playback menu items, then reports no radio available.
 */
package playback

private class ErrorHandlerLambda(
    private val owner: PlaybackViewModel
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        owner.rebuildItems()
        owner.sendArticleEvent(RadioViewState.NoRadioAvailable)
    }
}
