/*
 * Runnable that calls the fragment's TTS data install launcher with 10001.
 */
package playback

class CallbackRunnable(private val fragment: RadioFragment) : Runnable {

    override fun run() = fragment.launchTtsDataInstall(10001)
}
