/*
 * Converts the number to an int and divides it by 1000, so 90500 gives 90, then stores it as the
 * position and emits it as a Duration.
 */
package playback

class PlaybackDurationHandler(
    private val receiver: PlaybackViewModel
) : (Number) -> Unit {
    override fun invoke(value: Number) {
        val duration = value.toInt() / 1000
        receiver.position = duration
        receiver.setViewState(PlayerEvent.Duration(duration))
    }
}
