/*
 * Stores the loaded flag, refreshes the download button, then runs onComplete if one was given, so
 * the callback runs after the button update.
 */
package app.access

import com.evsanor.pressreader.android.ui.IssuePresenter

class SetLoadingFlagAction(private val screen: IssuePresenter, private val onComplete: Runnable?) : (Boolean) -> Unit {
    override operator fun invoke(isLoaded: Boolean) {
        screen.supplementsLoaded = isLoaded
        screen.updateDownloadButtonState()
        if (onComplete != null) {
            onComplete.run()
        }
    }
}
