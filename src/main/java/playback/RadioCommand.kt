/*
 * A closed set of playback commands, some plain singleton objects and some carrying data such as a
 * lifecycle owner with arguments, or a cid and date.
 */
package playback

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

sealed interface RadioCommand {

    object Idle : RadioCommand {
        /** The one Idle, as Java callers name it. */
        @JvmField
        val Instance: Idle = this
    }

    class ServiceStart(val lifecycleOwner: LifecycleOwner, val args: Bundle) :
        RadioCommand

    class IssueOpened(val cid: String, val date: String) : RadioCommand

    object Stop : RadioCommand

    class ForceEnglishCommand(
        val command: String = "COMMAND_TTS_FORCE_ENGLISH",
    ) : RadioCommand

}
