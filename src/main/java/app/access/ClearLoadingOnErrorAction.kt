/*
 * On any error, marks supplements as not loaded and refreshes the download button; the throwable
 * itself is never read.
 */
package app.access

import com.evsanor.pressreader.android.ui.IssuePresenter

class ClearLoadingOnErrorAction(private val screen: IssuePresenter) : (Throwable) -> Unit {
    override operator fun invoke(throwable: Throwable) {
        screen.supplementsLoaded = false
        screen.updateDownloadButtonState()
    }
}
