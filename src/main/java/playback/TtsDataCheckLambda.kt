package playback

import android.content.Intent
import app.logging.ErrorLogger

/**
 * Starts the TTS engine's data-check activity; failures are logged.
 *
 * Implements `Function1<Boolean, Unit>`.
 */
class TtsDataCheckLambda(
    val fragment: RadioFragment,
) : Function1<Boolean, Unit> {

    /**
     * The Boolean is ignored. Any failure to start the check, including no handler for the intent,
     * is logged instead of thrown.
     */
    override fun invoke(p1: Boolean) {
        val target = fragment
        try {
            @Suppress("DEPRECATION")
            target.startActivityForResult(
                Intent("android.speech.tts.engine.CHECK_TTS_DATA"),
                10002,
            )
        } catch (e: Throwable) {
            ErrorLogger.log(e)
        }
    }
}
