/*
 * When invoked, asks the fragment to show a confirm dialog about a missing TTS language, with
 * download and use-English labels and three runnables bound to the fragment; the argument is
 * ignored.
 */
package playback

import actions.DownloadTtsRunnable
import com.evsanor.globe2go.android.R
import dialog.CloseDialogRunnable
import handlers.UseEnglishRunnable

class TtsLanguageDialogLambda(val fragment: RadioFragment) :
    Function1<Boolean?, Unit?> {

    override fun invoke(p1: Boolean?) {
        val target = this.fragment
        target.showConfirmDialog(
            target.getString(R.string.tts_language_not_installed),
            target.getString(R.string.btn_download),
            target.getString(R.string.tts_use_english),
            DownloadTtsRunnable(target, 1),
            CloseDialogRunnable(target, 2),
            UseEnglishRunnable(target, 2)
        )
    }
}
